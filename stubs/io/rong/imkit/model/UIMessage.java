/* Stand-in for RongCloud IMKit's UIMessage (the SDK is not served by any registry): a stored message as a conversation screen row shows it. */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
	private final Message message;

	public UIMessage(Message message) {
		this.message = message;
	}

	public int getMessageId() {
		return message.getMessageId();
	}
}
