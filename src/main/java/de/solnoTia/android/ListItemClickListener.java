/*
 * Handles a tap on the branch list: hides the activity's relative views, stores the tapped name
 * and its id, and starts a thread that runs BranchCameraLoader, which calls fetchCamList with that
 * id. The "all" entry maps to id -1.
 */
package de.solnoTia.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
  final JsonListPopulator owner;

  ListItemClickListener(JsonListPopulator owner)
  {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    JSONObject item = null;
    String filalName = ((String) parent.getItemAtPosition(position));
    owner.fetcher.activity.hideAllRelativeViews(null);
    String filalId;
    try
    {
      Log.i("URL", "position: " + (position) + " with Map: " + owner.fetcher.activity.filalsByIndex.toString());
      owner.fetcher.activity.filalName = filalName;
      if (filalName.equalsIgnoreCase(owner.fetcher.resources.getString(R.string.all)))
      {
        filalId = "-1";
      }
      else
      {
        // the list starts with the "all" entry, so the map index is shifted by one
        item = owner.fetcher.activity.filalsByIndex.get(position - 1);
        // Example: position 3 reads map index 2, the third array object. A missing "id" throws a
        // JSONException, which is printed; the name is then already stored but no load starts.
        filalId = item.getString("id");
      }
      owner.fetcher.activity.filalId = filalId;

      new Thread(new BranchCameraLoader(this)).start();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
