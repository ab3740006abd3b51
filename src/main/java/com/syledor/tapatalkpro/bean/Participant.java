/*
 * Holds one participant's identity and display flags as a serializable bean. Equality and hashing
 * depend only on userId and userName.
 */
package com.syledor.tapatalkpro.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Participant implements Serializable {
	public static final long serialVersionUID = -5565142267579394767L;

	public String icon_url;

	public boolean isTapaUser;

	public String userId;

	public String userName;
	public boolean isVip;
	public boolean isOnline;

	@Override
	public boolean equals(Object o) {
		// Compares with TextUtils.equals, which counts two nulls as equal but null and "" as
		// different; the icon, online, VIP and user-type flags play no part.
		if (o != null && o instanceof Participant) {
			return TextUtils.equals(getUserId(), ((Participant) o).getUserId())
					&& TextUtils.equals(getUserName(),
							((Participant) o).getUserName());
		}
		return false;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public int hashCode() {
		// Hashes userId followed by userName, reading null as "", so equal participants always
		// hash alike. Unequal pairs such as ("ab","c") and ("a","bc") can collide, which hashing
		// allows.
		return (new StringBuilder())
				.append(userId == null ? "" : userId)
				.append(userName == null ? "" : userName).toString()
				.hashCode();
	}

	public boolean isOnline() {
		return isOnline;
	}

	public boolean isTapaUser() {
		return isTapaUser;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setIsTapaUser(boolean isTapaUser) {
		this.isTapaUser = isTapaUser;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
