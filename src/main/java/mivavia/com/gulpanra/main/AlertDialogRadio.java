/*
 * Shows a single-choice dialog over the entries of Android.code, preselecting the "position"
 * argument, and reports the checked index to the host activity through one of two callbacks, one
 * for OK and one for Cancel. The dialog cannot be cancelled, and the activity must implement both
 * listener interfaces before the dialog attaches.
 */
package mivavia.com.gulpanra.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogRadio extends DialogFragment {

	AlertPositiveListener alertPositiveListener;
	AlertNegativeListener alertNegativeListener;

	interface AlertPositiveListener {
		void onPositiveClick(int position);
	}

	interface AlertNegativeListener {
		void onCancelClick(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts use the same activity, so if either interface is missing the
		// ClassCastException is rethrown with the activity's name in its message.
		try {
			alertPositiveListener = (AlertPositiveListener) activity;
			alertNegativeListener = (AlertNegativeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement AlertPositiveListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Callers must set the arguments; if the "position" key is missing the value is 0, which
		// preselects "Artist".
		int position = getArguments().getInt("position");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Search Videos By");
		// With a null listener, tapping an item only moves the list view's check mark, and both
		// button handlers read that mark back.
		builder.setSingleChoiceItems(Android.code, position, null);
		// Add action buttons
		builder.setPositiveButton("OK", positiveListener);
		builder.setNegativeButton("Cancel", negativeListener);
		builder.setCancelable(false);
		return builder.create();
	}

	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			AlertDialog alert = (AlertDialog) dialog;
			int position = alert.getListView().getCheckedItemPosition();
			alertPositiveListener.onPositiveClick(position);
		}
	};

	DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			AlertDialog alert = (AlertDialog) dialog;
			int position = alert.getListView().getCheckedItemPosition();
			alertNegativeListener.onCancelClick(position);
		}
	};
}
