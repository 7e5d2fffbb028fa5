/* Stand-in for RongCloud IMLib's RongIMClient (the SDK is not served by any registry): an in-memory IM inside the app's process. connect accepts the tokens RongIMServer issued and makes their user the current user; messages sent are kept in one store shared by all users, and the conversation list, history, deletes and unread counts are read from it from the current user's point of view (a one-to-one conversation's target is the other party). Callbacks are answered on the main thread. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED, PARAMETER_ERROR
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * onSuccess receives the connected user's id.
	 */
	public abstract static class ConnectCallback extends ResultCallback<Object> {
		public abstract void onTokenIncorrect();
	}

	/**
	 * onSuccess receives the stored message's id (an Integer).
	 */
	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Object messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	private static final String TAG = "RongIMClient";
	private static final RongIMClient INSTANCE = new RongIMClient();

	/**
	 * All messages live only in these static collections, so every conversation, delete and read
	 * mark is lost when the process ends, unlike the real RongIMClient, which keeps messages on
	 * RongCloud's servers and in a local database.
	 */
	private static final List<Message> MESSAGES = new ArrayList<Message>();
	/** user id -> ids of the messages that user deleted. */
	private static final Map<String, Set<Integer>> DELETED = new HashMap<String, Set<Integer>>();
	/** user id + conversation key -> last message id when the user removed the conversation. */
	private static final Map<String, Integer> REMOVED_UP_TO = new HashMap<String, Integer>();
	/** user id + conversation key -> last message id the user has read. */
	private static final Map<String, Integer> READ_UP_TO = new HashMap<String, Integer>();
	private static final List<Runnable> OBSERVERS = new ArrayList<Runnable>();
	private static int nextMessageId = 1;
	private static String currentUserId;
	private static UserInfo attachedUserInfo;
	private static Context context;

	private RongIMClient() {
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	public static void init(Context appContext) {
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext()
				: appContext;
	}

	/**
	 * Answers on the main thread: onSuccess(userId) for a token RongIMServer issued, which makes
	 * that user the current user; onTokenIncorrect() for any other token.
	 */
	public static void connect(final String token, final ConnectCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				String userId = RongIMServer.userIdForToken(token);
				if (userId == null) {
					Log.w(TAG, "connect: token not issued by the IM server");
					if (callback != null) {
						callback.onTokenIncorrect();
					}
					return;
				}
				synchronized (MESSAGES) {
					currentUserId = userId;
				}
				if (callback != null) {
					callback.onSuccess(userId);
				}
				notifyObservers();
			}
		});
	}

	public String getCurrentUserId() {
		synchronized (MESSAGES) {
			return currentUserId;
		}
	}

	/**
	 * The user info attached to the messages the current user sends (null: none attached).
	 */
	public void setAttachedUserInfo(UserInfo userInfo) {
		synchronized (MESSAGES) {
			attachedUserInfo = userInfo;
		}
	}

	/**
	 * Stores the message from the current user to targetId and answers callback (message id) and
	 * resultCallback (the message). The push texts are not used: nothing is pushed out of the
	 * process. A message of type NONE (the app's friend requests) is delivered as a SYSTEM
	 * notice. An image is copied ("uploaded") into RongIMServer's storage, which gives its remote
	 * Uri.
	 */
	public void sendMessage(Conversation.ConversationType type, String targetId,
			MessageContent content, String pushContent, String pushData,
			final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		ErrorCode error = null;
		Message message = null;
		int messageId = -1;
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				error = ErrorCode.NOT_CONNECTED;
			} else if (type == null || targetId == null || content == null) {
				error = ErrorCode.PARAMETER_ERROR;
			} else {
				if (type == Conversation.ConversationType.NONE) {
					type = Conversation.ConversationType.SYSTEM;
				}
				messageId = nextMessageId++;
				if (attachedUserInfo != null && content.getUserInfo() == null
						&& currentUserId.equals(attachedUserInfo.getUserId())) {
					content.setUserInfo(attachedUserInfo);
				}
				if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
					error = upload((ImageMessage) content, messageId);
				}
				if (error == null) {
					message = Message.obtain(targetId, type, content);
					message.setMessageId(messageId);
					message.setSenderUserId(currentUserId);
					message.setSentTime(System.currentTimeMillis());
					MESSAGES.add(message);
				}
			}
		}
		final ErrorCode failure = error;
		final Message sent = message;
		final Integer id = messageId;
		post(new Runnable() {
			@Override
			public void run() {
				if (failure == null) {
					if (callback != null) {
						callback.onSuccess(id);
					}
					if (resultCallback != null) {
						resultCallback.onSuccess(sent);
					}
				} else {
					Log.w(TAG, "sendMessage failed: " + failure);
					if (callback != null) {
						callback.onError(id, failure);
					}
					if (resultCallback != null) {
						resultCallback.onError(failure);
					}
				}
			}
		});
		if (failure == null) {
			notifyObservers();
		}
	}

	private static ErrorCode upload(ImageMessage image, int messageId) {
		android.net.Uri source = image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
		if (source == null || context == null) {
			return ErrorCode.PARAMETER_ERROR;
		}
		try {
			image.setRemoteUri(RongIMServer.storeImage(context, source, messageId));
			return null;
		} catch (Exception e) {
			Log.w(TAG, "image upload failed: " + source, e);
			return ErrorCode.PARAMETER_ERROR;
		}
	}

	/**
	 * Removes the conversation from the current user's list (its messages stay; a new message
	 * brings it back). Answers true when there was such a conversation.
	 */
	public void removeConversation(Conversation.ConversationType type, String targetId,
			final ResultCallback<Boolean> callback) {
		final ErrorCode error;
		boolean found = false;
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				error = ErrorCode.NOT_CONNECTED;
			} else {
				error = null;
				List<Message> messages = messagesOf(type, targetId);
				if (!messages.isEmpty()) {
					found = true;
					REMOVED_UP_TO.put(userKey(type, targetId),
							messages.get(messages.size() - 1).getMessageId());
				}
			}
		}
		answer(callback, error, found);
	}

	/**
	 * Deletes the messages for the current user (the other party keeps them).
	 */
	public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
		ErrorCode error = null;
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				error = ErrorCode.NOT_CONNECTED;
			} else if (messageIds == null) {
				error = ErrorCode.PARAMETER_ERROR;
			} else {
				Set<Integer> deleted = DELETED.get(currentUserId);
				if (deleted == null) {
					deleted = new HashSet<Integer>();
					DELETED.put(currentUserId, deleted);
				}
				for (int id : messageIds) {
					deleted.add(id);
				}
			}
		}
		answer(callback, error, Boolean.TRUE);
	}

	/**
	 * The current user's conversations, latest first, each with its latest message and unread
	 * count. Empty when nobody is connected.
	 */
	public List<Conversation> getConversationList() {
		List<Conversation> result = new ArrayList<Conversation>();
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				return result;
			}
			Map<String, Conversation> byKey = new LinkedHashMap<String, Conversation>();
			Set<String> joined = joinedGroups();
			for (Message m : MESSAGES) {
				String peer = peerOf(m, joined);
				if (peer == null) {
					continue;
				}
				String key = key(m.getConversationType(), peer);
				Conversation conversation = byKey.get(key);
				if (conversation == null) {
					conversation = new Conversation(m.getConversationType(), peer);
					byKey.put(key, conversation);
				}
				conversation.setLatestMessage(m);
				Integer read = READ_UP_TO.get(currentUserId + "|" + key);
				if (!currentUserId.equals(m.getSenderUserId())
						&& (read == null || m.getMessageId() > read)) {
					conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
				}
			}
			for (Map.Entry<String, Conversation> entry : byKey.entrySet()) {
				Integer removed = REMOVED_UP_TO.get(currentUserId + "|" + entry.getKey());
				if (removed == null
						|| entry.getValue().getLatestMessage().getMessageId() > removed) {
					result.add(entry.getValue());
				}
			}
		}
		Collections.sort(result, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				return b.getLatestMessage().getMessageId() - a.getLatestMessage().getMessageId();
			}
		});
		return result;
	}

	/**
	 * The messages of one of the current user's conversations that the user has not deleted,
	 * oldest first.
	 */
	public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
		synchronized (MESSAGES) {
			return currentUserId == null ? new ArrayList<Message>() : messagesOf(type, targetId);
		}
	}

	/**
	 * Marks every message of the conversation as read by the current user.
	 */
	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		synchronized (MESSAGES) {
			if (currentUserId == null) {
				return;
			}
			List<Message> messages = messagesOf(type, targetId);
			if (!messages.isEmpty()) {
				READ_UP_TO.put(userKey(type, targetId),
						messages.get(messages.size() - 1).getMessageId());
			}
		}
	}

	/**
	 * The user info the latest message from userId carried, or null.
	 */
	public UserInfo getAttachedUserInfo(String userId) {
		synchronized (MESSAGES) {
			for (int i = MESSAGES.size() - 1; i >= 0; i--) {
				Message m = MESSAGES.get(i);
				UserInfo info = m.getContent().getUserInfo();
				if (info != null && userId.equals(m.getSenderUserId())) {
					return info;
				}
			}
			return null;
		}
	}

	/**
	 * Runs observer on the main thread after every change of the store or of the current user.
	 */
	public void addObserver(Runnable observer) {
		synchronized (OBSERVERS) {
			if (!OBSERVERS.contains(observer)) {
				OBSERVERS.add(observer);
			}
		}
	}

	public void removeObserver(Runnable observer) {
		synchronized (OBSERVERS) {
			OBSERVERS.remove(observer);
		}
	}

	private static void notifyObservers() {
		final List<Runnable> copy;
		synchronized (OBSERVERS) {
			copy = new ArrayList<Runnable>(OBSERVERS);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (Runnable observer : copy) {
					observer.run();
				}
			}
		});
	}

	// --- the store seen by the current user (callers hold the MESSAGES lock) ---

	private static List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
		List<Message> result = new ArrayList<Message>();
		if (type == Conversation.ConversationType.NONE) {
			type = Conversation.ConversationType.SYSTEM;
		}
		Set<String> joined = joinedGroups();
		for (Message m : MESSAGES) {
			if (m.getConversationType() == type && targetId != null
					&& targetId.equals(peerOf(m, joined))) {
				result.add(m);
			}
		}
		return result;
	}

	/**
	 * The conversation target of m for the current user, or null when m is not theirs to see:
	 * the other party of a one-to-one message the user sent or received; the group id of a group
	 * message in a group the user has sent to (the stand-in knows no group members).
	 */
	private static String peerOf(Message m, Set<String> joinedGroups) {
		Set<Integer> deleted = DELETED.get(currentUserId);
		if (deleted != null && deleted.contains(m.getMessageId())) {
			return null;
		}
		if (m.getConversationType().isGroupLike()) {
			return joinedGroups.contains(key(m.getConversationType(), m.getTargetId()))
					? m.getTargetId() : null;
		}
		if (currentUserId.equals(m.getSenderUserId())) {
			return m.getTargetId();
		}
		if (currentUserId.equals(m.getTargetId())) {
			return m.getSenderUserId();
		}
		return null;
	}

	private static Set<String> joinedGroups() {
		Set<String> joined = new HashSet<String>();
		for (Message m : MESSAGES) {
			if (m.getConversationType().isGroupLike() && currentUserId.equals(m.getSenderUserId())) {
				joined.add(key(m.getConversationType(), m.getTargetId()));
			}
		}
		return joined;
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	private static String userKey(Conversation.ConversationType type, String targetId) {
		if (type == Conversation.ConversationType.NONE) {
			type = Conversation.ConversationType.SYSTEM;
		}
		return currentUserId + "|" + key(type, targetId);
	}

	private static <T> void answer(final ResultCallback<T> callback, final ErrorCode error,
			final T value) {
		if (error == null) {
			notifyObservers();
		}
		if (callback == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callback.onSuccess(value);
				} else {
					callback.onError(error);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
