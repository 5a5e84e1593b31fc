// Stand-in for the EaseMob (Huanxin) chat SDK: login and conversations, kept in memory in this
// process. login succeeds for any non-empty user name and password; the callback runs on a
// background thread. Conversations are created on first use by getConversation(userName); a
// received message is put in with getConversation(from).addMessage(EMMessage.createTxtReceiveMessage
// (...)).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
	/** Error code given to EMCallBack.onError for a refused login. */
	public static final int ERROR_INVALID_ARGUMENT = 1;

	private static final EMChatManager INSTANCE = new EMChatManager();
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "chat-standin");
		t.setDaemon(true);
		return t;
	});

	private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Logs in on a background thread: onSuccess for non-empty user and password, onError otherwise. */
	public void login(final String userName, final String password, final EMCallBack callback) {
		// No server is involved: any non-empty name and password succeed, unlike EaseMob, whose
		// login is checked by its server.
		WORKER.execute(() -> {
			if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
				if (callback != null) {
					callback.onError(ERROR_INVALID_ARGUMENT, "empty user name or password");
				}
				return;
			}
			if (callback != null) {
				callback.onSuccess();
			}
		});
	}

	/** The conversation with userName, created empty when there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		if (userName == null) {
			throw new IllegalArgumentException("userName is null");
		}
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			conversations.put(userName, c);
		}
		return c;
	}

	/** A copy of all conversations, by the other party's user name. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<>(conversations);
	}
}
