/* Stand-in for RongCloud IMKit's InputProvider (the SDK is not served by any registry): the conversation screen's input parts. A MainInputProvider builds the input bar; an ExtendProvider is a button under the messages that may start an activity for a result and send what comes back. The ConversationFragment showing them sets itself as their current fragment. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;

public abstract class InputProvider {
	private final RongContext context;
	private ConversationFragment currentFragment;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public ConversationFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(ConversationFragment fragment) {
		this.currentFragment = fragment;
	}

	public abstract static class MainInputProvider extends InputProvider {
		public MainInputProvider(RongContext context) {
			super(context);
		}

		/**
		 * Builds the input bar; what it sends goes through the current fragment at build time.
		 */
		public abstract View onCreateView(Context context, ViewGroup parent);
	}

	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}

		/** The button's text. */
		public abstract String getTitle(Context context);

		public abstract void onPluginClick(View view);

		/** The result of the activity this provider started. */
		public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

		public void startActivityForResult(Intent intent, int requestCode) {
			getCurrentFragment().startActivityForResult(this, intent, requestCode);
		}
	}
}
