package de.solnoTia.android;

/**
 * Update the camera list in UI thread.
 */
class UiCameraListUpdater implements Runnable
{
  final BranchCamFetcher owner;
  final String json;

  UiCameraListUpdater(BranchCamFetcher owner, String json)
  {
    this.owner = owner;
    this.json = json;
  }

  @Override
  public void run()
  {
    // Runs on the UI thread after BranchCamFetcher; json may be null.
    owner.owner.activity.applyCamList(json);
  }
}
