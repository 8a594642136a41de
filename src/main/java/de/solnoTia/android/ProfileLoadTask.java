/*
 * Background task that loads the archive data and then leaves the loading screen. After a
 * two-second pause it reads the stored credentials. With no username it opens SettingsActivity.
 * Otherwise it fetches the camera and branch lists, falls back to branch -1 when the chosen branch
 * returns no camera, builds the archive URL from LoadingActivity's mac and timestamp fields,
 * stores the JSON in "MyPreferences" and starts ArchivActivity. It reads and writes
 * LoadingActivity's fields directly, and an exception sends the user to ArchivActivity with the
 * current time.
 */
package de.solnoTia.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.helper.util.HttpRequestHelper;

import java.net.URLEncoder;

class ProfileLoadTask extends AsyncTask<String, String,String>{
	

	/**
	 * The fields filalId, filalName, mac, camName and timestamp are inputs. In the fallback and
	 * first-camera cases they are also rewritten here.
	 */
	final LoadingActivity activity;
	
	
	ProfileLoadTask(LoadingActivity activity, Placeholder x){
		this.activity = activity;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		try{
			// An interruption here skips all requests and goes to the InterruptedException handler
			// below.
			Thread.sleep(2000);
			
			
			System.out.println("Going to Profile Data");
			HttpRequestHelper client = new HttpRequestHelper();
			client.setContext(activity.context);
			client.setActivity(activity.activity);
			
			final Resources res = activity.getResources();
			String camListURL;
			String archivURL;
			
			SharedPreferences data = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			String username = data.getString("username","");
			String password = data.getString("password","");
			
			
			// Requests carry only this hash and the URL-encoded login, never the raw password.
			String hashedPw = LoadingActivity.hashCredentials(username, password);
			String login = URLEncoder.encode(username);

			// An empty stored username opens the settings screen with fromArchiv=true, which makes
			// it show the "no user data" prompt.
			if(!username.equalsIgnoreCase("")){
				// An empty filalId means no branch is chosen, so branchID=-1 is sent; with filalId
				// "7" the URL ends in "&branchID=7".
				if(activity.filalId.equalsIgnoreCase("")){
					camListURL = res.getString(R.string.base_url)+ res.getString(R.string.camlist_url) +"&login="+login+"&pw="+hashedPw+"&branchID=-1";
				}else{
					camListURL = res.getString(R.string.base_url)+ res.getString(R.string.camlist_url) +"&login="+login+"&pw="+hashedPw+"&branchID="+activity.filalId;
				}
				
				String filalListURL = res.getString(R.string.base_url)+ res.getString(R.string.filallist_url)+"&login="+login+"&pw="+hashedPw;
				String jsonCamList = client.fetch(camListURL);
				String jsonFilalList = client.fetch(filalListURL);
				
				// A response without the text "uuid" counts as an empty camera list. Only when a
				// branch was chosen is the list fetched again for branch -1. Clearing filalId and
				// filalName here means the empty values are stored as "filal" and "filalid" below.
				if (!jsonCamList.contains("uuid")) {
					if (!activity.filalId.equalsIgnoreCase("")) {
						//Gewählte Filiale liefert keine Kameras: auf Hauptfiliale zurücksetzen
						camListURL = res.getString(R.string.base_url)+ res.getString(R.string.camlist_url) +"&login="+login+"&pw="+hashedPw+"&branchID=-1";
						activity.filalId = "";
						activity.filalName = "";

						jsonCamList = client.fetch(camListURL);
						jsonFilalList = client.fetch(filalListURL);
					}
					
				}
				
				SharedPreferences.Editor editor = data.edit();
				// With a mac set, the archive is requested for that camera, adding day=timestamp
				// when a timestamp exists.
				if(!activity.timestamp.equalsIgnoreCase("") && !activity.mac.equalsIgnoreCase("")){
					archivURL = res.getString(R.string.base_url)+ res.getString(R.string.camarchiv_url) +"&login="+login+"&pw="+hashedPw+"&mac="+activity.mac+"&day="+activity.timestamp;
				}else if(activity.timestamp.equalsIgnoreCase("") && !activity.mac.equalsIgnoreCase("")){
					archivURL = res.getString(R.string.base_url)+ res.getString(R.string.camarchiv_url) +"&login="+login+"&pw="+hashedPw+"&mac="+activity.mac;

				}else if(!activity.mac.equalsIgnoreCase("") && !activity.camName.equalsIgnoreCase("")){
					String value = String.valueOf(System.currentTimeMillis());
					archivURL = res.getString(R.string.base_url)+ res.getString(R.string.camarchiv_url) +"&login="+login+"&pw="+hashedPw+"&mac="+activity.mac+"&day="+value;
				}else{
					// With no mac, the first camera in the list supplies mac and name. An empty or
					// non-JSON list throws JSONException and lands in the fallback handler.
					activity.mac = new JSONArray(jsonCamList).getJSONObject(0).getString("mac");
					activity.camName = new JSONArray(jsonCamList).getJSONObject(0).getString("name");
					archivURL = res.getString(R.string.base_url)+ res.getString(R.string.camarchiv_url) +"&login="+login+"&pw="+hashedPw+"&mac="+activity.mac;
					editor.putBoolean("timeset", false);
				}
							
				
				
				//hole archivdaten von jeweiliger Cam
				String jsonCamArchiv = client.fetch(archivURL);
				
				//Daten Sichern
				editor.putString("jsonCamList", jsonCamList);
				editor.putString("jsonCamArchiv", jsonCamArchiv);
				editor.putString("jsonFilalList", jsonFilalList);
				editor.putString("filal", activity.filalName);
				editor.putString("filalid", activity.filalId);
				// commit() writes synchronously on this worker thread, before ArchivActivity is
				// started.
				editor.commit();
				
				Intent archiv = new Intent(activity, ArchivActivity.class);
				archiv.putExtra("mac", activity.mac);
				archiv.putExtra("cam", activity.camName);
				archiv.putExtra("filalid", activity.filalId);
				// With no timestamp, the last archiveObjects entry of the last archive element is
				// used. For [{archiveObjects:[{timestamp:1},{timestamp:2}]}] the extra is "2". An
				// empty array gives index -1 and a JSONException.
				if(activity.timestamp.equalsIgnoreCase("")){
					JSONArray jArray = new JSONArray(jsonCamArchiv);
					JSONObject camObject = jArray.getJSONObject(jArray.length()-1);
					JSONArray camObjectArray = camObject.getJSONArray("archiveObjects");
					JSONObject dataObject = camObjectArray.getJSONObject(camObjectArray.length()-1);
					archiv.putExtra("timestamp", String.valueOf(dataObject.getLong("timestamp")));
				}else{
					archiv.putExtra("timestamp", activity.timestamp);
				}
				activity.startActivity(archiv);
			}else{
				Intent settings = new Intent(activity, SettingsActivity.class);
				settings.putExtra("fromArchiv", true);
				activity.startActivity(settings);
			}
			// Finishing removes the loading screen from the back stack.
			activity.finish();
		}
		catch(InterruptedException e){
			// All three handlers do the same thing: open the archive for the current mac, cam and
			// branch, using the current time in milliseconds as the timestamp.
			Intent archiv = new Intent(activity, ArchivActivity.class);
			archiv.putExtra("mac", activity.mac);
			archiv.putExtra("cam", activity.camName);
			archiv.putExtra("filalid", activity.filalId);
			archiv.putExtra("timestamp", String.valueOf(System.currentTimeMillis()));					
			activity.startActivity(archiv);
			activity.finish();
			e.printStackTrace();
		}
		catch(JSONException e){
			Intent archiv = new Intent(activity, ArchivActivity.class);
			archiv.putExtra("mac", activity.mac);
			archiv.putExtra("cam", activity.camName);
			archiv.putExtra("filalid", activity.filalId);
			archiv.putExtra("timestamp", String.valueOf(System.currentTimeMillis()));					
			activity.startActivity(archiv);
			activity.finish();
			e.printStackTrace();
		}catch(Exception e){
			Intent archiv = new Intent(activity, ArchivActivity.class);
			archiv.putExtra("mac", activity.mac);
			archiv.putExtra("cam", activity.camName);
			archiv.putExtra("filalid", activity.filalId);
			archiv.putExtra("timestamp", String.valueOf(System.currentTimeMillis()));					
			activity.startActivity(archiv);
			activity.finish();
			e.printStackTrace();
		}
		return null;
	}
}
