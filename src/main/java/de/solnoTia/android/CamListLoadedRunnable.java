package de.solnoTia.android;

/**
 * Hands a fetched camera list to the live view in the UI thread.
 */
class CamListLoadedRunnable implements Runnable
{
  final LoadCamsRunnable owner;
  final String json;

  CamListLoadedRunnable(LoadCamsRunnable owner, String json)
  {
    this.owner = owner;
    this.json = json;
  }

  @Override
  public void run()
  {
    // json is null when the fetch failed; it is passed on unchanged.
    owner.activity.onCamListLoaded(json, owner.resources, owner.api, owner.login, owner.hash);
  }
}
