/*
 * Backs LiveActivity's camera list and, with filalMode set, its branch list. It keeps a copy of
 * the names plus a name-to-position map for item ids, and builds each row from LiveActivity's
 * shared fields. camName, or filalName with filalId, picks the bold row, and camsByName's isOnline
 * flag dims an offline camera row and gives it an offline click handler.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * lists camera or branch names, shows the current selection in bold and dims offline cameras
 */
class CamListAdapter extends ArrayAdapter {
	final ArrayList items=new ArrayList();
	/**
	 * A repeated name keeps its last position because put overwrites, e.g. [A, B, A] maps A to 2.
	 */
	final HashMap itemIndices=new HashMap();
	final LiveActivity activity;
	/**
	 * True for the branch list: rows are judged by filalName and filalId, and camsByName is not
	 * read.
	 */
	boolean filalMode=false;

    public CamListAdapter(LiveActivity act,Context context, int simplelistView, List objects) {
        super(context, simplelistView, objects);
        this.activity=act;
        items.addAll(objects);
        for(int i = 0; i<objects.size();i++) itemIndices.put(objects.get(i), i);
    }

    @Override 
    public long getItemId(int i) {
    	String itemE=(String) getItem(i);
        // With unique names the id equals the position i.
        return (Integer) itemIndices.get(itemE); 
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextView row = (TextView) convertView;
        Resources r=activity.context.getResources();
        row = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate
            (android.R.layout.simple_list_item_1, null);
        try {
        	
			
			if(!filalMode){
				
				if(((String)items.get(i)).equalsIgnoreCase(activity.camName)){
					row.setTypeface(null, Typeface.BOLD);
				}else{
					row.setTypeface(null, Typeface.NORMAL);
				}
				// Each camera name must be a camsByName key whose object has an isOnline value.
				if(!((JSONObject) activity.camsByName.get(items.get(i))).getBoolean("isOnline")){
					row.setAlpha(0.3f);
					View.OnClickListener noCam=new OfflineCamClickListener(CamListAdapter.this,r);
					row.setOnClickListener(noCam);
				}

				
			}else{
				
					// Row 0 is "all" and is bold when no branch or "all" is selected; other rows
					// match name and id. filalsByIndex is looked up by integer index i-1, so its
					// keys must be integers.
					if( ((activity.filalName.equalsIgnoreCase("") || activity.filalName.equalsIgnoreCase(activity.getResources().getString(de.solnoTia.android.R.string.all)) ) && i==0) ||  (i > 0 && ((String)items.get(i)).equalsIgnoreCase(activity.filalName) && activity.filalsByIndex.get(i-1).getString("id").equalsIgnoreCase(activity.filalId)) ){
						 
						row.setTypeface(null, Typeface.BOLD);
					}else{
						
						row.setTypeface(null, Typeface.NORMAL);
			        }
			}
			
			row.setText((CharSequence)items.get(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return row;
    }
    
    @Override
    public boolean hasStableIds() {
        // Ids come from the fixed name map, so they stay the same while the adapter lives.
        return true;    
    }

    
}
