/*
 * Shows a live camera stream in a WebView and lets the user pick a camera or a branch from two
 * lists in one panel. onCreate reads the stored credentials and selection, then starts a
 * LoadCamsRunnable on a new thread with the camera list URL. onCamListLoaded turns list JSON into
 * camsByName and the camera adapter, settles on a camera, starts the stream through loadLiveView
 * and starts FilalListFetcher on another thread. fetchCamList fetches another branch's list and
 * hands it to CamListChecker on the UI thread, and applyCamList swaps the list in place. The
 * selection fields are shared with the adapters and listeners and persisted by saveSelection.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import common.helper.util.HexConverter;
import common.helper.util.HttpRequestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends Activity {
	
	/**
	 * Camera JSON objects keyed by name and read by CamListAdapter; a repeated name keeps the last
	 * object.
	 */
	public final HashMap camsByName=new HashMap();
	/**
	 * Branch JSON objects keyed by their position in the branch list, not counting its leading
	 * "all" row.
	 */
	public final HashMap<Integer, JSONObject> filalsByIndex=new HashMap<Integer, JSONObject>();
	/**
	 * Selection state shared with the adapters and listeners and written by saveSelection;
	 * onCreate restores all of it except camMac.
	 */
	public String camName="";
	public String camMac="";
	public String camUuid="";
	public String filalName="";
	public String filalId="";
	/**
	 * Lets helper classes such as OfflineCamClickListener build dialogs on this activity.
	 */
	public final Context context = this;
	/**
	 * Set when the camera list cannot be parsed; actionCam then ignores taps.
	 */
	public boolean listError=false;
	
	private CamListAdapter camAdapter=null;
	CamListAdapter filalAdapter=null;
	private AlertDialog.Builder noPermDialog=null;
	boolean permDialogShown=false;
	/**
	 * Static, so a task started by an earlier instance still makes registerToken return until it
	 * has FINISHED.
	 */
	static AsyncTask tokenTask=null;
	/**
	 * Kept per instance, so each new LiveActivity asks Firebase for the token at most once.
	 */
	boolean tokenRequested=false;
	
	/**
	 * Takes the raw camera list JSON; resources, api, login and the credential hash are only
	 * passed on to FilalListFetcher.
	 */
	final void onCamListLoaded(String json,Resources resources,HttpRequestHelper api,String login,String hash){
		
		JSONArray ja=new JSONArray();
		
		try {
			
			// Any failure here, such as bad JSON or a first entry without uuid, sets listError and
			// leads to the no-camera dialog below.
			ja=new JSONArray(json);
			if(ja.length()>0){
				JSONObject jo=(JSONObject) ja.get(0);
				// A stored uuid wins over the first list entry; the live view starts below, once
				// camsByName can tell whether the camera allows it.
				if(camUuid.equalsIgnoreCase("")){
			    		camUuid=jo.getString("uuid");
					if(camName.equalsIgnoreCase("")){
			    		camName=jo.getString("name");
			    		TextView tvCam=(TextView) findViewById(R.id.textViewCam);
						tvCam.setText(camName);
					}
				}else{
					// Throws JSONException when the first entry has no uuid, which also sets
					// listError.
					jo.getString("uuid");
				}
				
			}
	    	

			
		} catch (Exception e) {
			listError=true;

			e.printStackTrace();
		}
		
		if (!listError){
			
			try {
				
				
				//fill list map
				for (int i = 0; i < ja.length(); i++) {
					// A camera whose name repeats replaces the earlier object.
					camsByName.put(ja.getJSONObject(i).getString("name"), ja.getJSONObject(i));
				}
				//setup list to adapter content
				final ListView lv = (ListView) findViewById(R.id.ListView);
				// Names in server order with no "all" row.
				camAdapter=new CamListAdapter(LiveActivity.this,LiveActivity.this,android.R.layout.simple_list_item_1, createNameList(ja,false));
			        lv.setAdapter (camAdapter);
			        lv.setOnItemClickListener(new CamSelectListener(LiveActivity.this));
			        
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			    // A saved camera that no longer exists falls back to the last key of the HashMap,
			    // whose order is not the server order; it only switches when that camera allows
			    // live view. An empty list has no camera to fall back to.
			    if (!camsByName.containsKey(camName) && !camsByName.isEmpty()){
				
					try {
						if (((JSONObject) camsByName.get(camsByName.keySet().toArray()[camsByName.size()-1])).getBoolean("canLive")){
					  
						JSONObject jo=(JSONObject) camsByName.get(camsByName.keySet().toArray()[camsByName.size()-1]);
			    
			    
						camName=jo.getString("name");
						camUuid=jo.getString("uuid");
						camMac=jo.getString("mac");
					 
						
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			    
			    
				
				// With an empty list and nothing stored, camUuid is still empty and no stream
				// starts.
				if(camName != null && camUuid != null &&  !camUuid.equalsIgnoreCase("")  ){
			    	//set the camname menu entry text to current cam
					TextView tvCam=(TextView) findViewById(R.id.textViewCam);
					tvCam.setText(camName);
					loadLiveView(camUuid);
				}
				// The branch list is fetched off the UI thread because it uses the network helper.
				new Thread(new FilalListFetcher(LiveActivity.this, resources,login,hash, api)).start();
			
			}else{
				
				// The dialog's OK button is handled by SettingsDialogListener.
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setPositiveButton("OK",new SettingsDialogListener(LiveActivity.this));
				adb.setTitle(resources.getString(de.solnoTia.android.R.string.no_cam));
				adb.setMessage(resources.getString(de.solnoTia.android.R.string.no_cam_hint));
				adb.create().show();
			}
		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // Called on every resume, but once this instance has requested a token a repeat call makes
        // no new request.
        registerToken();
        
     // set startcam
        if (camName != null && camUuid != null && !camUuid.equalsIgnoreCase("")) {

            //set the camname menu entry text to current cam
            TextView tvCam = (TextView) findViewById(R.id.textViewCam);
            tvCam.setText(camName);
            // Before the camera list is loaded onCamListLoaded starts the stream.
            if (!camsByName.isEmpty()) loadLiveView(camUuid);
        }
    }
	
	/**
	 * Lowercases the login, joins it with the password by ";", hashes the UTF-8 bytes with SHA-256
	 * and returns lowercase hex. For example, login "User" with password "pw" hashes the text
	 * "user;pw".
	 */
	@SuppressLint("DefaultLocale")
	public static String hashCredentials(String login,String password){
		// toLowerCase here uses the default locale.
		login=login.toLowerCase();
		String lp=login+";"+password;
	   
		try {
			byte[] bytes = lp.getBytes("utf-8");
			String hash="";
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				byte[] digest = md.digest(bytes);
				hash=HexConverter.toHex(digest);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("SHA-256 not supported", e);
			}
			// Forces lowercase whatever case HexConverter returns.
			hash=hash.toLowerCase();
			
			return hash;
			
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to provide SHA-256 and UTF-8, so neither exception path
			// is expected to run.
			throw new IllegalStateException("encoding not supported", e);
		}
	}
	
	/**
	 * Returns at once while an earlier token task has not FINISHED; otherwise requests the
	 * Firebase instance ID once per instance.
	 */
	protected void registerToken() {
	
		if (tokenTask != null){
			if (tokenTask.getStatus() != AsyncTask.Status.FINISHED){
			
			return;
			
			}
			
		}
		if(!tokenRequested){
		    tokenRequested=true;
		    
		    //the token is delivered to TokenSuccessListener
		    FirebaseInstanceId.getInstance().getInstanceId()
		    		.addOnSuccessListener(new TokenSuccessListener(this));
		
		}
	}
	
	
	/**
	 * Replaces the whole camera list, selects the last HashMap key, starts its stream and persists
	 * it without reloading the activity. An empty or missing list leaves the selection as it is.
	 */
	void applyCamList(String json){
		
		JSONArray ja=new JSONArray();
		
		try {
			ja=new JSONArray(json);
			// Clears first so that cameras of the previous branch are dropped.
			camsByName.clear();
			for (int i = 0; i < ja.length(); i++) {
				camsByName.put(ja.getJSONObject(i).getString("name"), ja.getJSONObject(i));
			}
			
			
			// The ListView keeps any item click listener already set on it.
			camAdapter=new CamListAdapter(LiveActivity.this,LiveActivity.this,android.R.layout.simple_list_item_1, createNameList(ja,false));
	        final ListView lv = (ListView) findViewById(R.id.ListView);
	        lv.setAdapter (camAdapter);
	        
	        
	        // With an empty list the index is -1; the exception is caught below before any field
	        // changes.
	        JSONObject jo=(JSONObject) camsByName.get(camsByName.keySet().toArray()[camsByName.size()-1]);
			
			camName=jo.getString("name");
			camUuid=jo.getString("uuid");
			camMac=jo.getString("mac");
			TextView tvCam=(TextView) findViewById(R.id.textViewCam);
			tvCam.setText(camName);
			loadLiveView(camUuid);
			
			// Passing reload false keeps this activity; the new camera is stored together with the
			// current branch fields.
			saveSelection(null,false);
			
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * If the selected camera lacks the "canLive" flag, no stream is loaded and a dialog is shown,
	 * again only after its OK has reset permDialogShown.
	 */
	private void loadLiveView(String camuuid){
		try{
			if (camsByName != null){
			
				// A camera missing from camsByName, for example with an empty camName, is not
				// checked and streams.
				if( camsByName.get(camName) !=null && !((JSONObject) camsByName.get(camName)).getBoolean("canLive")){
				if(!permDialogShown){
				permDialogShown=true;
			
				noPermDialog = new AlertDialog.Builder(context);
				noPermDialog.setPositiveButton("OK",new StopRefreshDialogListener(LiveActivity.this));
				noPermDialog.setTitle(getResources().getString(R.string.no_perm_title));
				noPermDialog.setMessage(getResources().getString(R.string.no_perm_msg));
				noPermDialog.create().show();
				}
				// Returns whether or not the dialog was just shown, so a camera without canLive
				// never loads a stream.
				return;
					
			
				}
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The stored password is hashed here each time; the URL carries the URL-encoded login and
		// the hash.
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String login=settings.getString("username", "");
		String hash=settings.getString("password", "");
		hash=hashCredentials(login, hash);
		WebView wv=((WebView) findViewById(R.id.liveView));
		wv.setWebViewClient(new UrlOverrideClient(LiveActivity.this));
		// Builds base_url + live_url, then u (the encoded login), h (the hash) and cam (the uuid,
		// unencoded); the one-argument URLEncoder.encode uses the platform default encoding.
		wv.loadUrl(getResources().getString(de.solnoTia.android.R.string.base_url)+
				getResources().getString(de.solnoTia.android.R.string.live_url)+
				"&u="+URLEncoder.encode(login)+"&h="+hash+"&cam="+camuuid);
		
		WebSettings webSettings=wv.getSettings();
		// JavaScript, popups, database storage and zoom are set again on every call.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setBuiltInZoomControls(true);
	     
	}
	
	
	
	/**
	 * With withAll true the list gets an "all" entry first; indices then run one past the array, so
	 * the last lookup throws JSONException, which is logged and skipped.
	 */
	public ArrayList createNameList(JSONArray ja,boolean withAll){
		
		ArrayList nameList = new ArrayList();
		// Example: two entries with withAll give i = 0, 1, 2. At i=0 "all" and name 0 are added,
		// i=1 adds name 1, and i=2 throws, giving [all, name0, name1].
		for (int i = 0; i < ja.length()+(withAll?1:0); i++) {
			if(withAll && i==0){
				nameList.add(getResources().getString(de.solnoTia.android.R.string.all));
			}
			try {
				nameList.add(ja.getJSONObject(i).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return nameList;
	}
	
	
	/**
	 * Writes the selection to MyPreferences with commit, which blocks until stored. With reload
	 * true it starts a fresh LiveActivity and finishes this one, so that onCreate reads these
	 * values back; camMac is only read by LoadingActivity.
	 */
	public void saveSelection(final View v,boolean reload){
		// Store user data
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		
		
		editor.putString("camid",camUuid);
		editor.putString("cam",camName);
		editor.putString("mac",camMac);
		editor.putString("filalid",filalId);
		editor.putString("filal",filalName);
		editor.commit();
		
		if(reload){
			Intent intentReloadLive= new Intent(LiveActivity.this, LiveActivity.class);
			startActivity(intentReloadLive);
			LiveActivity.this.finish();
			}
	}
	
	public void showGroup(ViewGroup vg){
		vg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes the selection panel and resets the camera button icon.
	 */
	public void hideAllRelativeViews(View v){
		
		
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.selectCam);
		rl.setVisibility(View.GONE);
		ImageButton b=(ImageButton) findViewById(R.id.button_cam);
		b.setImageResource(R.drawable.cameragly);
	}
	
	/**
	 * Loads the cameras of branchId with the stored credentials, blocking on api.fetch, then hands
	 * the response to CamListChecker. Errors are only logged and leave the lists and selection
	 * unchanged.
	 */
	public void fetchCamList(String branchId){
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String camlist="";
		String login;
		String hash=settings.getString("password", "");
		login=settings.getString("username", "");
		
		hash=hashCredentials(login, hash);
		
		Resources r=getResources();
    	
    	HttpRequestHelper api= new HttpRequestHelper();
    	api.setContext(this);
    	api.setActivity(this);
		
				try {
					String urlCamList=r.getString(R.string.base_url) + r.getString(R.string.camlist_url) +
							"&login=" + URLEncoder.encode(login) + "&pw=" + hash+"&branchID="+branchId;
					
					camlist=api.fetch(urlCamList);
					
					
					// runOnUiThread runs the checker on the UI thread, so this method may be
					// called from a worker thread.
					runOnUiThread(new CamListChecker(LiveActivity.this,camlist,r,login,hash,api));
					
		    		} catch (Resources.NotFoundException e1) {
		    			Log.e("FIL", "NotFoundException | The List Error: " +e1, e1);
					e1.printStackTrace();
		    		} catch (Exception e1) {
		    			Log.e("FIL", "JSONException | The List Error: " +e1, e1);
					e1.printStackTrace();
		    		}
	}
	
	/**
	 * Opens the panel with the camera list when the panel is hidden or the branch list is showing,
	 * and closes it otherwise; after a list error taps do nothing.
	 */
	public void  actionCam(View v){
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.selectCam);
		ListView lv=(ListView) findViewById(R.id.ListView);
		ListView lvFilal=(ListView) findViewById(R.id.ListViewFilal);
		ImageButton b=(ImageButton) findViewById(R.id.button_cam);
		if(!listError){
		if (rl.getVisibility()==View.GONE  || lvFilal.getVisibility() == View.VISIBLE){
			b.setImageResource(R.drawable.cameraglysel);
			showGroup(lv);
			hideGroup(lvFilal);
			
			showGroup(rl);
			
		}else{
			b.setImageResource(R.drawable.cameragly);
			hideGroup(rl);
			hideGroup(lv);
			
		}
		}
	}
	
	/**
	 * Same toggle for the branch list, active only once filalsByIndex has entries.
	 */
	public void  actionFilal(View v){
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.selectCam);
		ListView lv=(ListView) findViewById(R.id.ListViewFilal);
		ListView listViewCam=(ListView) findViewById(R.id.ListView);
		ImageButton b=(ImageButton) findViewById(R.id.button_filal);
		
		if(filalsByIndex.size()>0){
			if (rl.getVisibility()==View.GONE || listViewCam.getVisibility() == View.VISIBLE){
				
				b.setImageResource(R.drawable.filalglysel);
				showGroup(lv);
				hideGroup(listViewCam );
				showGroup(rl);
				// Redraws the rows so that the bold branch matches the current filalName and
				// filalId.
				lv.invalidateViews();
				
			}else{
				b.setImageResource(R.drawable.filalgly);
				
				hideGroup(rl);
				hideGroup(lv);
			}
		}
	}
	
	public void hideGroup(ViewGroup vg){
		vg.setVisibility(View.GONE);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		// Initialized before registerToken below asks FirebaseInstanceId for a token.
		FirebaseApp.initializeApp(this);
		
		Resources r=getResources();
		HttpRequestHelper api= new HttpRequestHelper();
		api.setContext(this);
		api.setActivity(this);
		
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String login=settings.getString("username", "");
		String pass=settings.getString("password", "");
		String hash=hashCredentials(login, pass);
		
		

		// camMac is not restored and stays empty unless a fallback camera or applyCamList sets it.
		camUuid=settings.getString("camid", "");
		camName=settings.getString("cam", "");
		filalId=settings.getString("filalid", "");
		filalName=settings.getString("filal", "");
		
		// Without a stored login or password no list is loaded, and the dialog's OK goes to
		// OpenSettingsListener.
		if(login.equalsIgnoreCase("") || pass.equalsIgnoreCase("") ){
			
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setPositiveButton("OK",new OpenSettingsListener(LiveActivity.this));
			adb.setTitle(r.getString(de.solnoTia.android.R.string.no_user_data));
			adb.setMessage(r.getString(de.solnoTia.android.R.string.pls_insert_data));
			adb.create().show();
			
		}else{
			String camlist="";
			// With no saved branch branchID=-1 is sent; otherwise the saved branch id is sent.
			if (filalId.equalsIgnoreCase("")){
				camlist= r.getString(R.string.base_url) + r.getString(R.string.camlist_url) +
						"&login=" + URLEncoder.encode(login) + "&pw=" + hash+"&branchID=-1";
			}else{
				camlist= r.getString(R.string.base_url) + r.getString(R.string.camlist_url) +
						"&login=" + URLEncoder.encode(login) + "&pw=" + hash+"&branchID="+filalId;
			}
			
			// The list fetch runs on a new thread, so onCreate returns at once.
			new Thread(new LoadCamsRunnable(LiveActivity.this, api, camlist,r,login,hash)).start();
			 
		}     
	  
		// onResume follows and calls registerToken again, which then makes no new request for this
		// instance.
		registerToken();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent i;
		switch (item.getItemId()) {
		case R.id.action_settings:
			i= new Intent(this, SettingsActivity.class);
			startActivity(i);
			return true;
		// Sets these flags before opening LoadingActivity; timeset false makes LoadingActivity
		// ignore any timestamp extra.
		case R.id.action_archiv:
			SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("M0",true);
			editor.putBoolean("IO0",true);
			editor.putBoolean("IO1",true);
			editor.putBoolean("A0",true);
			editor.putBoolean("PIR",true);
			editor.putBoolean("perm",true);
			editor.putBoolean("timeset",false);
			editor.commit();
			i= new Intent(this, LoadingActivity.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onPause(){
		super.onPause();

		Log.i("LiveView","LiveView - Paused");

		WebView wv=(WebView) findViewById(R.id.liveView);

		// Loads a bundled local page so the live stream stops while paused; onResume starts the
		// stream again once camsByName is filled.
		wv.loadUrl("file:///android_asset/currentystopped.html");

		Log.i("LiveView","webview:"+wv.getUrl());
	}

}
