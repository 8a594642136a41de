package de.solnoTia.android;

/**
 * Fetches the list of cameras of a user at the given URL.
 */
class BranchCamFetcher implements Runnable
{
  final CamListChecker owner;
  final String url;

  /**
   * Keeps the owning checker so the result reaches the same activity and HTTP client.
   */
  BranchCamFetcher(CamListChecker owner, String url)
  {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public void run()
  {
    String json = owner.client.fetch(url);
    // The camera list is applied on the UI thread, since views may only change there.
    owner.activity.runOnUiThread(new UiCameraListUpdater(this, json));
  }
}
