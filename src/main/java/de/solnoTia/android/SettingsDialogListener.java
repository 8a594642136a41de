/*
 * Dialog button listener that compares the simple class name of the activity's context with
 * "SettingsActivity", ignoring case.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener
{
  final LiveActivity activity;

  SettingsDialogListener(LiveActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (activity.context.getClass().getSimpleName().equalsIgnoreCase("SettingsActivity"))
    {
    }
  }
}
