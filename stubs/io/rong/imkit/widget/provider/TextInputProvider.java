/* Stand-in for RongCloud IMKit's TextInputProvider (the SDK is not served by any registry): the text input bar, an EditText and a send button that sends a TextMessage into the conversation. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.message.TextMessage;

public class TextInputProvider extends InputProvider.MainInputProvider {

	public TextInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		final ConversationFragment fragment = getCurrentFragment();
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		final EditText edit = new EditText(context);
		edit.setId(android.R.id.edit);
		Button send = new Button(context);
		send.setId(android.R.id.button1);
		send.setText("发送");
		bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				if (text.trim().length() == 0 || fragment == null) {
					return;
				}
				fragment.sendMessage(TextMessage.obtain(text));
				edit.setText("");
			}
		});
		return bar;
	}
}
