/* Stand-in for RongCloud IMKit's ConversationListAdapter (the SDK is not served by any registry): the conversation list's rows, built in code: title, last message text and the unread mark its UnreadRemindType asks for. Subclasses may wrap newView and bindView. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
	private final Context context;
	private final List<UIConversation> items = new ArrayList<UIConversation>();

	public ConversationListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the rows and redraws the list.
	 */
	public void setItems(List<UIConversation> conversations) {
		items.clear();
		items.addAll(conversations);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UIConversation getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = newView(context, position, parent);
		}
		bindView(view, position, getItem(position));
		return view;
	}

	protected View newView(Context context, int position, ViewGroup group) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		TextView title = new TextView(context);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		TextView unread = new TextView(context);
		unread.setPadding(pad, 0, 0, 0);
		top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		top.addView(unread);
		TextView content = new TextView(context);
		content.setSingleLine(true);
		row.addView(top);
		row.addView(content);
		row.setTag(new TextView[] { title, content, unread });
		return row;
	}

	protected void bindView(View v, int position, UIConversation data) {
		TextView[] views = (TextView[]) v.getTag();
		views[0].setText(data.getUIConversationTitle());
		views[1].setText(data.getMessageContent() == null ? "" : data.getMessageContent().getSummary());
		int unread = data.getUnReadMessageCount();
		String mark = "";
		if (unread > 0 && data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
			mark = String.valueOf(unread);
		} else if (unread > 0 && data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_ONLY) {
			mark = "●";
		}
		views[2].setText(mark);
	}
}
