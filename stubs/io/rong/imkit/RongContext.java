/* Stand-in for RongCloud IMKit's RongContext (the SDK is not served by any registry): the IM kit's Context (wrapping the application) and the settings RongIM keeps for its screens: user info provider and cache, behaviour listeners, input providers and message templates. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongContext extends ContextWrapper {
	private static RongContext instance;

	private static RongIM.UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static final Map<String, UserInfo> USER_INFO_CACHE = new HashMap<String, UserInfo>();
	private static UserInfo currentUserInfo;
	private static RongIM.ConversationBehaviorListener conversationBehaviorListener;
	private static RongIM.ConversationListBehaviorListener conversationListBehaviorListener;
	private static InputProvider.MainInputProvider primaryInputProvider;
	private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> EXTEND_PROVIDERS =
			new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
	private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> TEMPLATES =
			new HashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>>();

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		instance = new RongContext(app);
	}

	/**
	 * Null until RongIM.init has run.
	 */
	public static RongContext getInstance() {
		return instance;
	}

	static synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
		userInfoProvider = provider;
		cacheUserInfo = cache;
		USER_INFO_CACHE.clear();
	}

	static synchronized void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	static synchronized UserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	/**
	 * A user's info: the current user's own, else the provider's answer (cached when asked to),
	 * else the info the user's latest message carried; null when nothing knows the user.
	 */
	public static synchronized UserInfo getUserInfo(String userId) {
		if (userId == null) {
			return null;
		}
		if (currentUserInfo != null && userId.equals(currentUserInfo.getUserId())) {
			return currentUserInfo;
		}
		UserInfo info = USER_INFO_CACHE.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				USER_INFO_CACHE.put(userId, info);
			}
		}
		if (info == null) {
			info = RongIMClient.getInstance().getAttachedUserInfo(userId);
		}
		return info;
	}

	/**
	 * The name shown for a user: their known name, else their id.
	 */
	public static String getUserName(String userId) {
		UserInfo info = getUserInfo(userId);
		return info != null && info.getName() != null ? info.getName() : userId;
	}

	static synchronized void setConversationBehaviorListener(RongIM.ConversationBehaviorListener l) {
		conversationBehaviorListener = l;
	}

	public static synchronized RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	static synchronized void setConversationListBehaviorListener(
			RongIM.ConversationListBehaviorListener l) {
		conversationListBehaviorListener = l;
	}

	public static synchronized RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	static synchronized void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
		primaryInputProvider = provider;
	}

	/**
	 * The input a conversation screen shows; null when none was set.
	 */
	public static synchronized InputProvider.MainInputProvider getPrimaryInputProvider() {
		return primaryInputProvider;
	}

	static synchronized void setExtendProviders(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
		EXTEND_PROVIDERS.put(type, providers);
	}

	public static synchronized InputProvider.ExtendProvider[] getExtendProviders(
			Conversation.ConversationType type) {
		InputProvider.ExtendProvider[] providers = EXTEND_PROVIDERS.get(type);
		return providers == null ? new InputProvider.ExtendProvider[0] : providers;
	}

	static synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
		if (tag == null) {
			throw new IllegalArgumentException(provider.getClass().getName()
					+ " has no @ProviderTag(messageContent = ...)");
		}
		TEMPLATES.put(tag.messageContent(), provider);
	}

	/**
	 * The template registered for the content's class (or a superclass of it), or null.
	 */
	public static synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(
			MessageContent content) {
		for (Class<?> c = content.getClass(); c != null; c = c.getSuperclass()) {
			IContainerItemProvider.MessageProvider<?> provider = TEMPLATES.get(c);
			if (provider != null) {
				return provider;
			}
		}
		return null;
	}
}
