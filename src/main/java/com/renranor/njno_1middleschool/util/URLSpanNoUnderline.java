package com.renranor.njno_1middleschool.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 无下划线的链接，文字用给定颜色（-1 即白色）。
 */
public class URLSpanNoUnderline extends URLSpan {

	private final int color;

	public URLSpanNoUnderline(String url, int color) {
		super(url);
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
