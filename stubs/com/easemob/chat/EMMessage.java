// Stand-in for the EaseMob (Huanxin) chat SDK: one received chat message; only its time is read
// here.
package com.easemob.chat;

public class EMMessage {
	private volatile long msgTime = System.currentTimeMillis();

	private EMMessage() {
	}

	/** A received text message from user, timed now. */
	public static EMMessage createTxtReceiveMessage(String from, String text) {
		return new EMMessage();
	}

	/** Time of the message in ms since the epoch (creation time unless set). */
	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
