/*
 * Parses the branch JSON array on the UI thread, stores each object in the activity's
 * filalsByIndex under its array index, and installs a filal-mode CamListAdapter plus a
 * ListItemClickListener on ListViewFilal. Any exception is caught and printed, so objects stored
 * before a failure remain in the map.
 */
package de.solnoTia.android;

import android.widget.ListView;

import org.json.JSONArray;

class JsonListPopulator implements Runnable
{
  final FilalListFetcher fetcher;
  final String json;

  @Override
  public void run()
  {
    try
    {
      JSONArray jarray = new JSONArray(json);
      for (int i = 0; i < jarray.length(); i++)
      {
        // Keys follow the array order; the click listener relies on them, offset by one.
        fetcher.activity.filalsByIndex.put(i, jarray.getJSONObject(i));
      }
      ListView lv = (ListView) fetcher.activity.findViewById(R.id.ListViewFilal);
      fetcher.activity.filalAdapter = new CamListAdapter(fetcher.activity, fetcher.activity, android.R.layout.simple_list_item_1, fetcher.activity.createNameList(jarray, true));
      fetcher.activity.filalAdapter.filalMode = true;
      lv.setAdapter(fetcher.activity.filalAdapter);
      lv.setOnItemClickListener(new ListItemClickListener(this));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  JsonListPopulator(FilalListFetcher fetcher, String json)
  {
    this.fetcher = fetcher;
    this.json = json;
  }
}
