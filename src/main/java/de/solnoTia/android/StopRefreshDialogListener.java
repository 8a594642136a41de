/*
 * Dialog button listener that sets the activity's permDialogShown flag to false on any button.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class StopRefreshDialogListener implements DialogInterface.OnClickListener
{
  final LiveActivity activity;

  StopRefreshDialogListener(LiveActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.permDialogShown = false;
  }
}
