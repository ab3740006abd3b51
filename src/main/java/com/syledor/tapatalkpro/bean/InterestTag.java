/*
 * Models an interest tag that can nest child tags, built from server JSON by getTag(JSONObject) or
 * from a bare string by getTag(String). JSON parsing accepts two key schemes and resolves a
 * drawable named after the id through the application context, so TapatalkApp.instance must be set
 * first. Identity is the trimmed tag text compared ignoring case, which hashCode mirrors.
 * writeObject and readObject persist the fields in four independent groups, with the children
 * going recursively through the same path; Wrapper carries a whole list as one serializable
 * object.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;

import lib.app.ui.resources.ResourceUtil;
import lib.common.base.util.JSONUtil;
import lib.common.base.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestTag implements Serializable{
	public static final long serialVersionUID = -8929283044901962196L;
	public int id =0;
	public String tag = "";
	public String tagDisplay ="";
	public int status = 0;
	public int drawableId = 0;
	public boolean isShowInFeed = true;
	public int mListOrder = 0;
	public String imgUrl;
	public List<InterestTag> mChildTags = null;
	public boolean isSubscribed = false;
	
	public InterestTag(){}

	public InterestTag(int id, String tag){
		this.id = id;
		this.tag = tag;
	}

	/**
	 * A null tag on either side gives false, even when an object is compared with itself.
	 * Otherwise " News" and "news" are equal, because both sides are trimmed and compared ignoring
	 * case.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof InterestTag))
			return false;
		InterestTag tag = (InterestTag)obj;
		if (this.tag == null || tag.tag== null)
			return false;
		return this.tag.trim().equalsIgnoreCase(tag.tag.trim());
	}

	/**
	 * Recursive: each element of children is parsed by this same method, so a tree of any depth is
	 * built depth first. tag_id takes precedence over id, and tag/tag_display replace
	 * name/display_name as soon as either of the first pair is present.
	 */
	public static InterestTag getTag(JSONObject tpObj){
		if (tpObj == null)
			return null;
		InterestTag interestTag = new InterestTag();
		JSONUtil jTag = new JSONUtil(tpObj);
		JSONObject tagJson = jTag.json;
		if (tagJson != null && tagJson.has("tag_id")) {
			interestTag.setId(jTag.optInteger("tag_id", JSONUtil.DEFAULT_INTEGER));
		}else {
			interestTag.setId(jTag.optInteger("id", JSONUtil.DEFAULT_INTEGER));
		}

		if (tagJson != null && (tagJson.has("tag") || tagJson.has("tag_display"))) {
			interestTag.setTag(jTag.optString("tag", ""));
			interestTag.setTagDisplay(jTag.optString("tag_display", ""));
		}else{
			interestTag.setTag(jTag.optString("name", ""));
			interestTag.setTagDisplay(jTag.optString("display_name", ""));
		}
		interestTag.setPostNumber(jTag.optInteger("count", JSONUtil.DEFAULT_INTEGER));
		interestTag.setStatus(jTag.optInteger("status", JSONUtil.DEFAULT_INTEGER));
		interestTag.setIsShowInFeed(jTag.optBoolean("feed", JSONUtil.DEFAULT_BOOLEAN));
		interestTag.setListOrder(jTag.optInteger("list_order", 0));
		// A non-empty icon_url wins; otherwise image_url is used.
		if (!StringUtils.isEmpty(jTag.optString("icon_url", ""))){
			interestTag.setImgUrl(jTag.optString("icon_url", ""));
		}else {
			interestTag.setImgUrl(jTag.optString("image_url", ""));
		}
		// Looks up a drawable by name, e.g. id 12 gives "ob_category_bg_12". getDrawableId repeats
		// this lookup later whenever the stored value is 0.
		interestTag.setDrawableId(ResourceUtil.getDrawableIdByName(TapatalkApp.instance.getApplicationContext(), "ob_category_bg_" + interestTag.getId()));

		JSONArray childArray =jTag.optJSONArray("children",JSONUtil.DEFAULT_JSON_ARRAY);
		// Elements that are not objects come back null from optJSONObject, and getTag returns null
		// for them, so they are skipped.
		if (childArray !=null){
			if (interestTag.mChildTags==null){
				interestTag.mChildTags = new ArrayList<InterestTag>();
			}

			for (int i=0; i < childArray.length(); i++) {
				InterestTag childInterestTag = getTag(childArray.optJSONObject(i));
				if (childInterestTag != null) {
					interestTag.mChildTags.add(childInterestTag);
				}
			}
		}

		return interestTag;
	}


	/**
	 * Mirrors writeObject group by group. An exception aborts only the rest of its own group, so a
	 * stream holding just the first group still restores tag, tagDisplay, postNumber, isSubscribed
	 * and id. Later fields stay zero, false or null, since field initializers do not run on
	 * deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			tag  = (String) in.readObject();
			tagDisplay  = (String) in.readObject();
			postNumber  = (Integer) in.readObject();
			isSubscribed = (Boolean)in.readObject();
			id = (Integer)in.readObject();
		} catch (Exception e) {}
		try {
			status = (Integer)in.readObject();
			isShowInFeed = (Boolean)in.readObject();
			mListOrder = (Integer)in.readObject();
			imgUrl = (String)in.readObject();
		} catch (Exception e) {}

		try {

			mChildTags = (List<InterestTag>)in.readObject();

		} catch (Exception e) {}

		try {
			drawableId = (Integer)in.readObject();
		} catch (Exception e) {}
	}

	/**
	 * The order is tag, tagDisplay, postNumber, isSubscribed, id; then status, isShowInFeed,
	 * mListOrder, imgUrl; then mChildTags; then drawableId. It must stay in step with readObject,
	 * which reads each autoboxed primitive back with an object cast.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeObject(tag);
			out.writeObject(tagDisplay);
			out.writeObject(postNumber);
			out.writeObject(isSubscribed);
			out.writeObject(id);
		} catch (Exception e) {}

		try {
			out.writeObject(status);
			out.writeObject(isShowInFeed);
			out.writeObject(mListOrder);
			out.writeObject(imgUrl);

		} catch (Exception e) {}

		try {
			out.writeObject(mChildTags);
		} catch (Exception e) {}
		
		try {
			out.writeObject(drawableId);
		} catch (Exception e) {}
	}

	public List<InterestTag> getChildTags() {
		return mChildTags;
	}

	/**
	 * Fills drawableId on the first call that finds it 0, e.g. after getTag(String), using the
	 * same name pattern as parsing.
	 */
	public int getDrawableId() {
		if(drawableId == 0){
			drawableId = ResourceUtil.getDrawableIdByName(TapatalkApp.instance.getApplicationContext(), "ob_category_bg_" + getId());
		}
		return drawableId;
	}

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getListOrder() {
		return mListOrder;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Falls back to tag when the display text is empty, and to "" when both are empty.
	 */
	public String getTagDisplay() {
		if(!StringUtils.isEmpty(tagDisplay)){
			return tagDisplay;
		}
		return StringUtils.isEmpty(tag) ? "" : tag;
	}

	@Override
	public int hashCode() {
		// Hashes what equals compares: the trimmed tag text, in one case.
		return tag == null ? 0 : tag.trim().toLowerCase(Locale.ROOT).hashCode();
	}

	public boolean isShowInFeed() {
		return isShowInFeed;
	}

	public void setChildTags(List<InterestTag> childTags) {
		mChildTags = childTags;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsShowInFeed(boolean isShowInFeed) {
		this.isShowInFeed = isShowInFeed;
	}

	public void setListOrder(int listOrder) {
		this.mListOrder = listOrder;
	}

	/**
	 * Still set from count during parsing and still written and read by the serialization methods,
	 * so removing it shifts the stream layout.
	 */
	@Deprecated
	public int postNumber = 0;
	
	@Deprecated
	public void setPostNumber(int postNumber) {
		this.postNumber = postNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Trims on the way in but stores null as null, which equals then treats as never equal.
	 */
	public void setTag(String tag) {
		this.tag = tag == null ? tag : tag.trim();
	}

	public void setTagDisplay(String tagDisplay) {
		this.tagDisplay = tagDisplay;
	}

	@Override
	public String toString(){
		return tag + " - " + tagDisplay;
	}

	/**
	 * The reverse of getTagDisplay: tag first, then tagDisplay, then "".
	 */
	public String getTag() {
		if(!StringUtils.isEmpty(tag))
			return tag;
		if(!StringUtils.isEmpty(tagDisplay))
			return tagDisplay;
		return "";
	}

	/**
	 * Returns null for an empty string. Otherwise the tag holds the trimmed text, the display text
	 * keeps it as given, and id 0 leaves the drawable to getDrawableId.
	 */
	public static InterestTag getTag(String tagStr) {
		if(StringUtils.isEmpty(tagStr))
			return null;
		InterestTag tag = new InterestTag();
		tag.setTag(tagStr);
		tag.setTagDisplay(tagStr);
		tag.setId(0);
		return tag;
	}

	/**
	 * The context argument is not used; the result is the same as getTag(tagStr).
	 */
	public static InterestTag getTag(Context context, String tagStr) {
		return getTag(tagStr);
	}


	/**
	 * Serializable holder that lets a tag list be stored as one object; each element still goes
	 * through InterestTag's own writeObject.
	 */
	public static class Wrapper implements Serializable {

		public static final long serialVersionUID = -7965559541453823125L;
		public ArrayList<InterestTag> items;

		public Wrapper(ArrayList<InterestTag> items) {
			this.items = items;
		}

		public ArrayList<InterestTag> getItems() {
			return items;
		}

		public void setItems(ArrayList<InterestTag> items) {
			this.items = items;
		}
	}
}
