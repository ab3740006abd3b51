/*
 * Holds one page of private-message conversations plus counts and flags, as a serializable bean
 * with public fields and matching getter/setter pairs. Nothing here computes or checks anything.
 * listsize is stored apart from list and is never derived from it. list stays null until setList
 * is called.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.List;

public class ConversationListBean implements Serializable {
	public boolean can_upload;
	public int conversation_count;
	public int unread_count;
	public List<Conversation> list;
	public int listsize;

	public boolean result;

	public int getConversation_count() {
		return conversation_count;
	}

	public List<Conversation> getList() {
		return list;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public boolean isCan_upload() {
		return can_upload;
	}


	/**
	 * Returns the stored listsize as an int, whatever list currently holds.
	 */
	public int isListsize() {
		return listsize;
	}
	
	public boolean isResult() {
		return result;
	}

	public void setCan_upload(boolean can_upload) {
		this.can_upload = can_upload;
	}

	public void setConversation_count(int conversation_count) {
		this.conversation_count = conversation_count;
	}


	public void setList(List<Conversation> list) {
		this.list = list;
	}
	
	public void setListsize(int listsize) {
		this.listsize = listsize;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}



}
