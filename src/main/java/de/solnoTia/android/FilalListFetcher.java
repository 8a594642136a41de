/*
 * Fetches the JSON list of branches for the given login off the UI thread, built from the base_url
 * and filallist_url resources, then hands the response to JsonListPopulator through runOnUiThread
 * so the list view is filled on the UI thread.
 */
package de.solnoTia.android;

import android.content.res.Resources;

import common.helper.util.HttpRequestHelper;

import java.net.URLEncoder;

class FilalListFetcher implements Runnable
{
  final LiveActivity activity;
  final Resources resources;
  final String login;
  final String password;
  final HttpRequestHelper client;

  FilalListFetcher(LiveActivity activity, Resources resources,
                   String login, String password, HttpRequestHelper client)
  {
    this.activity = activity;
    this.resources = resources;
    this.login = login;
    this.password = password;
    this.client = client;
  }

  @Override
  public void run()
  {
    String url = resources.getString(R.string.base_url) + resources.getString(R.string.filallist_url) + "&login=" + URLEncoder.encode(login) + "&pw=" + password;
    String json = client.fetch(url);
    activity.runOnUiThread(new JsonListPopulator(this, json));
  }
}
