/* Stand-in for xUtils 2's ViewUtils (not served by any registry): by reflection, @ContentView sets an
 * Activity's layout, @ViewInject fields get their views and @OnClick methods become click listeners
 * (private members too), over the class and its superclasses up to the framework classes. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Where the views of one injection are looked up. */
	private interface ViewFinder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		ContentView contentView = findContentView(activity.getClass());
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectObject(activity, new ViewFinder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View root) {
		injectObject(handler, new ViewFinder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static ContentView findContentView(Class<?> type) {
		for (Class<?> c = type; isAppClass(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				return contentView;
			}
		}
		return null;
	}

	/** The walk stops at the framework's and the JDK's own classes. */
	private static boolean isAppClass(Class<?> c) {
		if (c == null) {
			return false;
		}
		String name = c.getName();
		return !(name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax."));
	}

	private static void injectObject(Object handler, ViewFinder finder) {
		for (Class<?> c = handler.getClass(); isAppClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.find(viewInject.value());
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "cannot set field " + field.getName(), e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = finder.find(id);
					if (view == null) {
						Log.e(TAG, "no view for @OnClick of " + method.getName());
						continue;
					}
					view.setOnClickListener(new MethodClickListener(handler, method));
				}
			}
		}
	}

	/** Calls the annotated handler method with the clicked view. */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}
}
