/*
 * Builds the no-topics placeholder view: it sets the empty_topic icon and shows the given message,
 * or the no_topic string when the message is empty.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import lib.common.base.util.StringUtils;

import java.io.Serializable;

public class NoTopicView  implements Serializable{

	public View getNewItemView(Activity activity,String message) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflating with a null root means the caller must attach the returned view itself, and
		// layout params from the XML root element are not applied.
		View root = inflater.inflate(R.layout.temp_nodata_view, null);
		ImageView iconImage = (ImageView) root.findViewById(R.id.message_icon);
		TextView messageText = (TextView)root.findViewById(R.id.message_text);
		String defaultMessage = activity.getString(R.string.no_topic);
		if(StringUtils.isEmpty(message)){
			messageText.setText(defaultMessage);
		}else{
			messageText.setText(message);
		}
		iconImage.setImageResource(R.drawable.empty_topic);
		return root;
	}
}
