/* Stand-in for RongCloud's InformationNotificationMessage (the SDK is not served by any registry): a short notice shown in a conversation. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
	private final String message;

	private InformationNotificationMessage(String message) {
		this.message = message;
	}

	public static InformationNotificationMessage obtain(String message) {
		return new InformationNotificationMessage(message);
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String getSummary() {
		return message;
	}
}
