/* Stand-in for RongCloud IMKit's ImageInputProvider (the SDK is not served by any registry): the "图片" button; it asks the system for an image (ACTION_GET_CONTENT image/*) and sends the one picked as an ImageMessage. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {
	private static final int REQUEST_IMAGE = 0x5201;

	public ImageInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public String getTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri image = data.getData();
		getCurrentFragment().sendMessage(ImageMessage.obtain(image, image));
	}
}
