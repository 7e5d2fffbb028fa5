/* Stand-in for RongCloud's TextMessage (the SDK is not served by any registry): a plain text message, sent by the stand-in conversation screen's input. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
	private final String content;

	private TextMessage(String content) {
		this.content = content;
	}

	public static TextMessage obtain(String text) {
		return new TextMessage(text);
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getSummary() {
		return content;
	}
}
