package de.solnoTia.android;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the settings screen from the "no user data" dialog.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener
{
  final LiveActivity activity;

  OpenSettingsListener(LiveActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Ignores which button was pressed; the live view is not finished here.
    activity.startActivity(new Intent(activity, SettingsActivity.class));
  }
}
