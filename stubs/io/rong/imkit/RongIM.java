/* Stand-in for RongCloud IMKit's RongIM (the SDK is not served by any registry): the kit's entry point over the in-process IM (RongIMClient). It keeps the app's providers and listeners in RongContext, connects with a token RongIMServer issued, and opens a conversation with an ACTION_VIEW intent on rong://<package>/conversation/<type>?targetId=<id>&title=<title>, which the app's ConversationActivity declares. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	/**
	 * Asked first on the conversation screen; returning true means the app handled the event.
	 */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	/**
	 * Asked first on the conversation list; returning true means the app handled the event.
	 */
	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	private static RongIM instance;
	private static boolean messageAttachedUserInfo;

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
		RongIMClient.init(context);
		if (instance == null) {
			instance = new RongIM();
		}
	}

	/**
	 * Null until init has run.
	 */
	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
		return instance;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		RongContext.setUserInfoProvider(provider, isCacheUserInfo);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		RongContext.setConversationBehaviorListener(listener);
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		RongContext.setConversationListBehaviorListener(listener);
	}

	public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
		RongContext.setPrimaryInputProvider(provider);
	}

	/**
	 * provider must be annotated @ProviderTag(messageContent = ...); it then receives the
	 * long-clicks on messages of that content type.
	 */
	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		RongContext.registerMessageTemplate(provider);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		RongContext.setCurrentUserInfo(userInfo);
		RongIMClient.getInstance().setAttachedUserInfo(messageAttachedUserInfo ? userInfo : null);
	}

	/**
	 * When on, the messages the current user sends carry the current user info.
	 */
	public void setMessageAttachedUserInfo(boolean state) {
		messageAttachedUserInfo = state;
		RongIMClient.getInstance().setAttachedUserInfo(state ? RongContext.getCurrentUserInfo() : null);
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
		RongContext.setExtendProviders(type, providers);
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startConversation(Context context, Conversation.ConversationType type,
			String targetId, String title) {
		if (context == null || type == null || targetId == null) {
			throw new IllegalArgumentException("context, type and targetId are required");
		}
		Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName)
				.buildUpon().appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (title != null) {
			builder.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
