/*
 * Holds feed switches for one forumId and subForumid pair. getFeedSwitchs builds an instance from
 * a JSON response through the setters. The custom writeObject and readObject pair persist it field
 * by field in a fixed order. equals and hashCode look only at the two ids, so in a set or map a
 * bean with the same ids but different switches matches an existing one.
 */
package com.syledor.tapatalkpro.bean;

import lib.common.base.util.JSONUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class FeedSettingSwitchBean implements Serializable {

	public static final long serialVersionUID = -8464504143348794432L;
	public String forumId = "";
	public String subForumid = "";
	public boolean newDiscussionSwitch = false;
	public boolean blogSwitch = true;
	public boolean trendingSwitch = true;
	public boolean subforumNewDiscussionSwitch = true;
	public boolean replySwitch = false;
	public boolean feed = true;
	public FeedSettingSwitchBean(){

	}

	/**
	 * Returns null for a null response. Keys map as fid to forumId, sfid to subForumid, new_post
	 * to newDiscussionSwitch and new_discussion to subforumNewDiscussionSwitch; the second
	 * argument of each opt call is the fallback handed to JSONUtil.
	 */
	public static FeedSettingSwitchBean getFeedSwitchs(JSONObject responseobj)
	{
		if(responseobj == null){
			return null;
		}
		FeedSettingSwitchBean feedSettingSwitch = new FeedSettingSwitchBean();
		JSONUtil jsonresponse = new JSONUtil(responseobj);
		feedSettingSwitch.setForumId(jsonresponse.optString("fid", ""));
		feedSettingSwitch.setSubForumid(jsonresponse.optString("sfid", ""));
		feedSettingSwitch.setNewDiscussionSwitch(jsonresponse.optBoolean("new_post", false));
		feedSettingSwitch.setBlogSwitch(jsonresponse.optBoolean("blog", true));
		feedSettingSwitch.setTrendingSwitch(jsonresponse.optBoolean("trending", true));
		feedSettingSwitch.setSubforumNewDiscussionSwitch(jsonresponse.optBoolean("new_discussion", true));
		feedSettingSwitch.setReplySwitch(jsonresponse.optBoolean("reply", true));
		feedSettingSwitch.setFeed(jsonresponse.optBoolean("feed", true));


		return feedSettingSwitch;
	}

	public boolean isBlogSwitch() {
		return blogSwitch;
	}

	public boolean isFeed() {
		return feed;
	}


	public void setFeed(boolean feed) {
		this.feed = feed;
	}

	public void setBlogSwitch(boolean blogSwitch) {
		this.blogSwitch = blogSwitch;
	}


	public boolean isNewDiscussionSwitch() {
		return newDiscussionSwitch;
	}


	public void setNewDiscussionSwitch(boolean newDiscussionSwitch) {
		this.newDiscussionSwitch = newDiscussionSwitch;
	}


	public boolean isReplySwitch() {
		return replySwitch;
	}


	public void setReplySwitch(boolean replySwitch) {
		this.replySwitch = replySwitch;
	}


	public boolean isSubforumNewDiscussionSwitch() {
		return subforumNewDiscussionSwitch;
	}


	public void setSubforumNewDiscussionSwitch(boolean subforumNewDiscussionSwitch) {
		this.subforumNewDiscussionSwitch = subforumNewDiscussionSwitch;
	}


	public boolean isTrendingSwitch() {
		return trendingSwitch;
	}


	public void setTrendingSwitch(boolean trendingSwitch) {
		this.trendingSwitch = trendingSwitch;
	}


	public String getForumId() {
		return forumId == null ? "" : forumId;
	}


	public void setForumId(String forumId) {
		this.forumId = forumId;
	}


	public String getSubForumid() {
		return subForumid == null ? "" : subForumid;
	}


	public void setSubForumid(String subForumid) {
		this.subForumid = subForumid;
	}


	/**
	 * Reads back in the exact order writeObject wrote: two Strings, five boxed Booleans, then feed
	 * as a primitive boolean. Any exception is swallowed, and deserialization does not run the
	 * field initializers, so fields not yet read stay null or false. feed sits in its own try, so
	 * a stream that ends after replySwitch still restores the first seven fields.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			forumId = (String) in.readObject();
			subForumid = (String) in.readObject();
			newDiscussionSwitch = (Boolean) in.readObject();
			blogSwitch = (Boolean) in.readObject();
			trendingSwitch = (Boolean) in.readObject();
			subforumNewDiscussionSwitch = (Boolean) in.readObject();
			replySwitch = (Boolean) in.readObject();
		} catch (Exception e) {
		}
		try {
			feed= in.readBoolean();

		} catch (Exception e) {
		}

	}

	/**
	 * Writes the seven fields as objects, with the booleans autoboxed, and then feed as a
	 * primitive. Any change to this order or to these types must be mirrored in readObject, or
	 * streams written in the old layout no longer read back correctly.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.writeObject(forumId);
			out.writeObject(subForumid);
			out.writeObject(newDiscussionSwitch);
			out.writeObject(blogSwitch);
			out.writeObject(trendingSwitch);
			out.writeObject(subforumNewDiscussionSwitch);
			out.writeObject(replySwitch);
		} catch (Exception e) {

		}
		try {
			out.writeBoolean(feed);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Two beans are equal when their forum and subforum ids match, with null ids compared as empty
	 * strings through the getters; the switch values are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof FeedSettingSwitchBean))
			return false;
		FeedSettingSwitchBean fs = (FeedSettingSwitchBean) obj;
		return getForumId().equals(fs.getForumId()) && getSubForumid().equals(fs.getSubForumid());
	}

	/**
	 * Combines the same two null-safe ids that equals compares. For example, ids "" and "" give
	 * 0*31+0 = 0, so equal beans land in the same bucket.
	 */
	@Override
	public int hashCode() {
		return getForumId().hashCode() * 31 + getSubForumid().hashCode();
	}
}
