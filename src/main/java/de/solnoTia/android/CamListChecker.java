/*
 * Applies a fetched camera-list JSON to the activity, or falls back to the list for all branches.
 * A null response, one containing "uuid", or an empty branch selection goes straight to
 * applyCamList. Otherwise the selected branch is cleared, a dialog reports that the branch has no
 * cameras, and a BranchCamFetcher thread requests the list with branchID -1, whose result reaches
 * applyCamList through UiCameraListUpdater on the UI thread.
 */
package de.solnoTia.android;

import android.app.AlertDialog;
import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

import java.net.URLEncoder;

class CamListChecker implements Runnable
{
  final LiveActivity activity;
  final String json;
  final Resources resources;
  final String login;
  final String password;
  final HttpRequestHelper client;

  CamListChecker(LiveActivity activity, String json, Resources resources,
                 String login, String password, HttpRequestHelper client)
  {
    this.activity = activity;
    this.json = json;
    this.resources = resources;
    this.login = login;
    this.password = password;
    this.client = client;
  }

  @Override
  public void run()
  {
    // A response containing "uuid" is taken as a list that holds cameras.
    if (json == null || json.contains("uuid") || activity.filalId.equalsIgnoreCase(""))
    {
      activity.applyCamList(json);
    }
    else
    {
      String url = resources.getString(R.string.base_url) + resources.getString(R.string.camlist_url) + "&login=" + URLEncoder.encode(login) + "&pw=" + password + "&branchID=" + "-1";
      activity.filalId = "";
      activity.filalName = "";
      AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
      builder.setPositiveButton("OK", new NoBranchDialogListener(this));
      builder.setTitle(resources.getString(R.string.no_cam_branch));
      builder.setMessage(resources.getString(R.string.no_cam_branch_hint));
      builder.create().show();
      // The fetch runs on its own thread while the dialog is shown; its result is posted back with
      // runOnUiThread.
      new Thread(new BranchCamFetcher(this, url)).start();
    }
  }
}
