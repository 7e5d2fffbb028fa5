/* Stand-in for RongCloud IMKit's ArraysDialogFragment (the SDK is not served by any registry): a dialog listing items; a tap on one calls the item listener with its index. */
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ArraysDialogFragment extends DialogFragment {

	public interface OnArraysDialogItemListener {
		void OnArraysDialogItemClick(DialogInterface dialog, int which);
	}

	private OnArraysDialogItemListener itemListener;

	public static ArraysDialogFragment newInstance(String title, String[] arrays) {
		ArraysDialogFragment fragment = new ArraysDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("arrays", arrays);
		fragment.setArguments(args);
		return fragment;
	}

	public ArraysDialogFragment setArraysDialogItemListener(OnArraysDialogItemListener listener) {
		this.itemListener = listener;
		return this;
	}

	public void show(FragmentManager manager) {
		show(manager, "ArraysDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String title = args.getString("title");
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(args.getStringArray("arrays"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (itemListener != null) {
					itemListener.OnArraysDialogItemClick(dialog, which);
				}
			}
		});
		return builder.create();
	}
}
