/*
 * Dialog button listener that compares the simple class name of the activity's context with
 * "SettingsActivity", ignoring case.
 */
package de.solnoTia.android;

import android.content.DialogInterface;

class NoBranchDialogListener implements DialogInterface.OnClickListener
{
  final CamListChecker owner;

  NoBranchDialogListener(CamListChecker owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (owner.activity.context.getClass().getSimpleName().equalsIgnoreCase("SettingsActivity"))
    {
    }
  }
}
