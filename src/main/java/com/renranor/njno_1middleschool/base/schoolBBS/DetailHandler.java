package com.renranor.njno_1middleschool.base.schoolBBS;

import android.os.Handler;
import android.os.Message;

import com.renranor.njno_1middleschool.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Created in a field initializer during activity construction, so messages run on the main thread.
 */
class DetailHandler extends Handler {
	final BBSDetailActivity activity;

	DetailHandler(BBSDetailActivity context) {
		activity = context;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// The refresh spinner stops whatever the outcome.
		if (activity.listView.isRefreshing()) {
			activity.listView.onRefreshComplete();
		}

		switch (msg.what) {
		case 1003: // server reported an error
			String reason = (String) msg.obj;
			ToastUtil.showToast(activity.context, reason);
			activity.restoreView();
			break;
		case 1000: // data loaded
			activity.response = (Map<String, Object>) msg.obj;
			// "up" appends the next page to contents. Any other mode replaces the list.
			if (activity.loadMode.equals("up")) {
				activity.contents.addAll((List<Map<String, Object>>) activity.response.get("content"));
			} else {
				activity.contents = (List<Map<String, Object>>) activity.response
						.get("content");
			}
			activity.adapter.notifyDataSetChanged();
			activity.restoreView();
			break;
		case 1001: // request failed
			// Error cases show the text in the loading view instead of restoring the list.
			activity.showEmptyText("网络异常，请重试");
			break;
		case 1002: // no network connection
			activity.showEmptyText("网络未连接");
			break;
		default:
			break;
		}
	}
}
