package de.solnoTia.android;

/**
 * Update the camera list in UI thread.
 */
class UiCameraListUpdater implements Runnable
{
  final BranchCamFetcher owner;
  final String url;

  UiCameraListUpdater(BranchCamFetcher owner, String url)
  {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public void run()
  {
    owner.owner.activity.applyCamList(url);
  }
}
