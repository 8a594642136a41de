package de.solnoTia.android;

import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

/**
 * Fetches the camera list off the UI thread and hands it to the live view on the UI thread.
 */
class LoadCamsRunnable implements Runnable
{
  final LiveActivity activity;
  final HttpRequestHelper api;
  final String url;
  final Resources resources;
  final String login;
  final String hash;

  LoadCamsRunnable(LiveActivity activity, HttpRequestHelper api, String url,
                   Resources resources, String login, String hash)
  {
    this.activity = activity;
    this.api = api;
    this.url = url;
    this.resources = resources;
    this.login = login;
    this.hash = hash;
  }

  @Override
  public void run()
  {
    // Blocks on the network, so this runs off the UI thread; a failed fetch hands on null.
    String json = api.fetch(url);
    // The result goes back through runOnUiThread because views may only be touched there.
    activity.runOnUiThread(new CamListLoadedRunnable(this, json));
  }
}
