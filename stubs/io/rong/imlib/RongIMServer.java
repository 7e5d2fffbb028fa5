/* Stand-in for the RongCloud IM server side (not served by any registry): the school server stand-in asks it for a user's IM token at login (issueToken), RongIMClient.connect accepts only the tokens issued here, and sent images are "uploaded" into its storage folder. Everything lives in this process. */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RongIMServer {
	private static final Map<String, String> TOKENS = new HashMap<String, String>();

	private RongIMServer() {
	}

	/**
	 * Issues a fresh token naming userId; connect with it answers onSuccess(userId).
	 */
	public static synchronized String issueToken(String userId) {
		if (userId == null) {
			throw new IllegalArgumentException("userId is null");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, userId);
		return token;
	}

	/**
	 * The user a token was issued for, or null for a token not issued here.
	 */
	static synchronized String userIdForToken(String token) {
		return token == null ? null : TOKENS.get(token);
	}

	/**
	 * Copies the image at source into the server's storage and returns the stored file's Uri.
	 */
	static Uri storeImage(Context context, Uri source, int messageId) throws IOException {
		File dir = new File(context.getFilesDir(), "rong_im_server");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "image_" + messageId + ".jpg");
		copy(openStream(context, source), file);
		return Uri.fromFile(file);
	}

	/**
	 * Opens a file://, http(s):// or content Uri for reading.
	 */
	public static InputStream openStream(Context context, Uri uri) throws IOException {
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return new FileInputStream(uri.getPath());
		}
		if ("http".equals(scheme) || "https".equals(scheme)) {
			return new URL(uri.toString()).openStream();
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		return in;
	}

	/**
	 * Copies in to target and closes in.
	 */
	public static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
