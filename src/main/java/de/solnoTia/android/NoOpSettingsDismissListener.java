/*
 * Dialog button listener whose click does nothing; the activity passed in is ignored.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class NoOpSettingsDismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {}
	NoOpSettingsDismissListener(SettingsActivity activity) {}
}
