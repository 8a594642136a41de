/*
 * Looks up the tapped name in the activity's camsByName map and copies that camera's name, uuid
 * and mac into the activity. It then hides the open panels and hands the tapped view to
 * saveSelection.
 */
package de.solnoTia.android;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selects the tapped camera of the live camera list and restarts the live view on it.
 */
class CamSelectListener implements AdapterView.OnItemClickListener
{
  final LiveActivity activity;

  CamSelectListener(LiveActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String name = (String) parent.getItemAtPosition(position);
    try
    {
      // A JSONException from a missing key is only printed, and fields set before it stay changed.
      JSONObject cam = (JSONObject) activity.camsByName.get(name);
      activity.camName = name;
      activity.camUuid = cam.getString("uuid");
      activity.camMac = cam.getString("mac");
      activity.hideAllRelativeViews(null);
      activity.saveSelection(view, true);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
