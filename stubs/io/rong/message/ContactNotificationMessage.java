/* Stand-in for RongCloud's ContactNotificationMessage (the SDK is not served by any registry): a contact operation (e.g. a friend request) from one user to another. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
	private final String operation;
	private final String sourceUserId;
	private final String targetUserId;
	private final String message;
	private String extra;

	private ContactNotificationMessage(String operation, String sourceUserId, String targetUserId,
			String message) {
		this.operation = operation;
		this.sourceUserId = sourceUserId;
		this.targetUserId = targetUserId;
		this.message = message;
	}

	public static ContactNotificationMessage obtain(String operation, String sourceUserId,
			String targetUserId, String message) {
		return new ContactNotificationMessage(operation, sourceUserId, targetUserId, message);
	}

	public String getOperation() {
		return operation;
	}

	public String getSourceUserId() {
		return sourceUserId;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String getSummary() {
		return message;
	}
}
