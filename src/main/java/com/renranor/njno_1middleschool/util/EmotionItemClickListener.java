package com.renranor.njno_1middleschool.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles taps in the emotion grid. The item's label text decides whether to insert an emotion or
 * delete one.
 */
class EmotionItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final EmotionPanel panel;

	EmotionItemClickListener(EmotionPanel emotionpanel) {
		panel = emotionpanel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Each item must be a LinearLayout whose child 1 is a TextView. Any other layout
			// throws, and the catch below only logs it.
			String path = ((TextView) ((LinearLayout) view).getChildAt(1))
					.getText().toString();
			// A path containing "emotion_del_normal" acts as the delete key.
			if (!path.contains("emotion_del_normal")) {
				panel.insertEmotion(panel.buildEmotion(path));
			} else {
				panel.deleteEmotion();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
