/*
 * Handles the error dialog's Exit button by dismissing the dialog and finishing the activity held
 * in GP.instance.
 */
package net.brironix.app.greedypigs.full;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final GP gameActivity;

	ExitClickListener(GP activity) {
		this.gameActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GP.instance.finish();
	}
}
