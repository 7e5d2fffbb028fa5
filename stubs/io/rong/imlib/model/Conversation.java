/* Stand-in for RongCloud IMLib's Conversation (the SDK is not served by any registry): one conversation of the current user as the in-process IM store builds it (targetId = the other party of a one-to-one chat, or the group id). */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
		CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
		APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service");

		private final int value;
		private final String name;

		ConversationType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Lower-case name used in rong:// Uris; valueOf(getName().toUpperCase()) gives the type back.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Group-like types: their messages belong to the group id, not to a peer.
		 */
		public boolean isGroupLike() {
			return this == GROUP || this == DISCUSSION || this == CHATROOM;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private Message latestMessage;
	private int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public Message getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
