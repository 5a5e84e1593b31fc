// Stand-in for the EaseMob (Huanxin) chat SDK: one chat message (sender, receiver, time, body).
// A received message starts unread; a sent one does not.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private final Direct direct;
	private final String msgId = UUID.randomUUID().toString();
	private volatile String from;
	private volatile String to;
	private volatile long msgTime = System.currentTimeMillis();
	private volatile boolean unread;
	private volatile MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.unread = direct == Direct.RECEIVE;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	/** A received text message from user, timed now. */
	public static EMMessage createTxtReceiveMessage(String from, String text) {
		EMMessage m = createReceiveMessage(Type.TXT);
		m.setFrom(from);
		m.addBody(new TextMessageBody(text));
		return m;
	}

	public Type getType() {
		return type;
	}

	public Direct getDirect() {
		return direct;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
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

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}
}
