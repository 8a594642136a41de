package de.solnoTia.android;

/**
 * Loads the camera list of the selected branch.
 */
class BranchCameraLoader implements Runnable
{
  final ListItemClickListener owner;

  BranchCameraLoader(ListItemClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // Uses the branch id that the click listener stored before starting this thread.
    owner.owner.fetcher.activity.fetchCamList(owner.owner.fetcher.activity.filalId);
  }
}
