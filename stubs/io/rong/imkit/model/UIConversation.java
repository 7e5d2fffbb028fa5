/* Stand-in for RongCloud IMKit's UIConversation (the SDK is not served by any registry): one row of the conversation list: type, target, title, last message and unread count. */
package io.rong.imkit.model;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {

	/** How unread messages are shown: not at all, as a dot, or as a count. */
	public enum UnreadRemindType {
		NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String title;
	private final MessageContent messageContent;
	private final int unreadCount;
	private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

	private UIConversation(Conversation conversation) {
		conversationType = conversation.getConversationType();
		targetId = conversation.getTargetId();
		title = RongContext.getUserName(targetId);
		messageContent = conversation.getLatestMessage() == null ? null
				: conversation.getLatestMessage().getContent();
		unreadCount = conversation.getUnreadMessageCount();
	}

	public static UIConversation obtain(Conversation conversation) {
		return new UIConversation(conversation);
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getConversationTargetId() {
		return targetId;
	}

	public String getUIConversationTitle() {
		return title;
	}

	public MessageContent getMessageContent() {
		return messageContent;
	}

	public int getUnReadMessageCount() {
		return unreadCount;
	}

	public UnreadRemindType getUnReadType() {
		return unreadType;
	}

	public void setUnreadType(UnreadRemindType unreadType) {
		this.unreadType = unreadType;
	}
}
