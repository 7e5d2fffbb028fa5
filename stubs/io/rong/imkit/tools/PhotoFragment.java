/* Stand-in for RongCloud IMKit's PhotoFragment (the SDK is not served by any registry): shows a chat image full size in an ImageView built in code. initPhoto shows the thumbnail, then downloads the photo (file://, http(s):// or content Uri) into the cache folder on a worker thread, shows it and tells the listener the downloaded file's Uri (or that the download failed) on the main thread. */
package io.rong.imkit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imlib.RongIMServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoFragment extends Fragment {

	public interface PhotoDownloadListener {
		void onDownloaded(Uri file);

		void onDownloadError();
	}

	private ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
		final Context context = getActivity().getApplicationContext();
		if (thumb != null) {
			show(decode(context, thumb));
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					File dir = new File(context.getCacheDir(), "rong_photo");
					if (!dir.isDirectory() && !dir.mkdirs()) {
						throw new IOException("cannot create " + dir);
					}
					File target = new File(dir, Integer.toHexString(photo.toString().hashCode()));
					RongIMServer.copy(RongIMServer.openStream(context, photo), target);
					file = target;
				} catch (IOException e) {
					Log.w("PhotoFragment", "download failed: " + photo, e);
				}
				final File downloaded = file;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (downloaded == null) {
							if (listener != null) {
								listener.onDownloadError();
							}
							return;
						}
						Uri uri = Uri.fromFile(downloaded);
						show(decode(context, uri));
						if (listener != null) {
							listener.onDownloaded(uri);
						}
					}
				});
			}
		}, "PhotoFragment-download").start();
	}

	private void show(Bitmap bitmap) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static Bitmap decode(Context context, Uri uri) {
		try {
			InputStream in = RongIMServer.openStream(context, uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("PhotoFragment", "cannot read " + uri, e);
			return null;
		}
	}
}
