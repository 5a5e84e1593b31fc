// Stand-in for the EaseMob (Huanxin) chat SDK: the messages exchanged with one user, in memory,
// in the order they were added.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<>();

	public EMConversation(String userName) {
		this.userName = userName;
	}

	/** The other party's user name. */
	public String getUserName() {
		return userName;
	}

	public synchronized void addMessage(EMMessage msg) {
		if (msg == null) {
			throw new IllegalArgumentException("msg is null");
		}
		messages.add(msg);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	/** Nothing here marks a message read, so every message counts as unread. */
	public synchronized int getUnreadMsgCount() {
		// EaseMob counts only messages not yet marked read.
		return messages.size();
	}

	/** The message added last, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
