// Stand-in for the EaseMob (Huanxin) chat SDK: one received chat message (sender, text, time),
// unread until read.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final MessageBody body;
	private volatile long msgTime = System.currentTimeMillis();
	private volatile boolean unread = true;

	private EMMessage(String from, MessageBody body) {
		this.from = from;
		this.body = body;
	}

	/** A received text message from user, timed now. */
	public static EMMessage createTxtReceiveMessage(String from, String text) {
		return new EMMessage(from, new TextMessageBody(text));
	}

	/** Time of the message in ms since the epoch (creation time unless set). */
	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}
}
