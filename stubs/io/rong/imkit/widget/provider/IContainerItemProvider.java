/* Stand-in for RongCloud IMKit's IContainerItemProvider (the SDK is not served by any registry): a message template registered with RongIM.registerMessageTemplate, annotated with @ProviderTag(messageContent = K.class); the stand-in ConversationFragment hands it the long-clicks on messages of that content type. */
package io.rong.imkit.widget.provider;

import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

	abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider {
		/**
		 * Called when a message whose content is a K is long-clicked and the conversation
		 * behaviour listener did not consume the long-click.
		 */
		public abstract void onItemLongClick(View view, int position, K content, UIMessage message);
	}
}
