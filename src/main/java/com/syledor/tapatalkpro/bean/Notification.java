/*
 * Plain holder for notification counters, badge numbers and a list of NotificationData items, with
 * getters and setters and no logic of its own. It relies on default Java serialization, so every
 * non-transient field is written as is. The counters are independent fields, and nothing here
 * keeps unreadTotalCount or totalBadgeNumber in step with the others.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Notification implements Serializable{

	/**
	 * The fixed id lets deserialization accept existing streams as long as later field changes
	 * stay compatible; changing it rejects them.
	 */
	public static final long serialVersionUID = -4540980089926343910L;
	
	public int unreadSubCount = 0;
	public int unreadMeCount = 0;
	public int unreadMsgCount = 0;
	public int unreadTotalCount = 0;
	public int  countSinceLastvisit = 0;
	/**
	 * Starts as an empty list, but setNotificationDatas can replace it with null, so
	 * getNotificationDatas is non-null only until such a set.
	 */
	public ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();
	public int  subBadgeNumber = 0;
	/**
	 * Transient, so it is not serialized and reads back false after deserialization, whatever it
	 * held before.
	 */
	public  transient boolean containsTip;
	public int  youBadgeNumber = 0;
	public int totalBadgeNumber = 0;
	
	public int getCountSinceLastvisit() {
		return countSinceLastvisit;
	}
	public ArrayList<NotificationData> getNotificationDatas() {
		return notificationDatas;
	}
	public int getSubBadgeNumber() {
		return subBadgeNumber;
	}
	public int getTotalBadgeNumber() {
		return totalBadgeNumber;
	}
	public int getUnreadMeCount() {
		return unreadMeCount;
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public int getUnreadSubCount() {
		return unreadSubCount;
	}
	public int getUnreadTotalCount() {
		return unreadTotalCount;
	}
	public int getYouBadgeNumber() {
		return youBadgeNumber;
	}
	public boolean isContainsTip() {
		return containsTip;
	}
	public void setContainsTip(boolean containsTip) {
		this.containsTip = containsTip;
	}
	public void setCountSinceLastvisit(int countSinceLastvisit) {
		this.countSinceLastvisit = countSinceLastvisit;
	}
	public void setNotificationDatas(
			ArrayList<NotificationData> notificationDatas) {
		this.notificationDatas = notificationDatas;
	}
	public void setSubBadgeNumber(int subBadgeNumber) {
		this.subBadgeNumber = subBadgeNumber;
	}
	public void setTotalBadgeNumber(int totalBadgeNumber) {
		this.totalBadgeNumber = totalBadgeNumber;
	}
	public void setUnreadMeCount(int unreadMeCount) {
		this.unreadMeCount = unreadMeCount;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public void setUnreadSubCount(int unreadSubCount) {
		this.unreadSubCount = unreadSubCount;
	}

	public void setUnreadTotalCount(int unreadTotalCount) {
		this.unreadTotalCount = unreadTotalCount;
	}

	public void setYouBadgeNumber(int youBadgeNumber) {
		this.youBadgeNumber = youBadgeNumber;
	}
	
}
