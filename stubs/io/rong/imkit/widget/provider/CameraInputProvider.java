/* Stand-in for RongCloud IMKit's CameraInputProvider (the SDK is not served by any registry): the "拍照" button; it asks the camera for a picture (ACTION_IMAGE_CAPTURE), keeps the returned bitmap as a JPEG in the cache folder and sends it as an ImageMessage. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	private static final int REQUEST_CAMERA = 0x5202;

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public String getTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null
				|| data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap)) {
			return;
		}
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		Context context = getContext() != null ? getContext() : getCurrentFragment().getActivity();
		File dir = new File(context.getCacheDir(), "rong_camera");
		File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w("CameraInputProvider", "cannot keep the picture", e);
			return;
		}
		Uri uri = Uri.fromFile(file);
		getCurrentFragment().sendMessage(ImageMessage.obtain(uri, uri));
	}
}
