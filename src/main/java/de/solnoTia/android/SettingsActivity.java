/*
 * Settings screen for logging in and out, switching the server-side alarm, and opening the
 * archive, live view and web pages. onCreate fills the form from "MyPreferences". With a stored
 * username the fields are locked. When the "login" flag is also set, the button turns into logout,
 * the alarm checkbox is enabled and a LoginCheckRunnable thread starts. Network work runs on
 * separate threads: setAlarm starts AlarmStatusFetcher, which calls getAlarmStatus and posts
 * AlarmStateUpdater, and login starts LoginRequestRunnable. Every request sends the URL-encoded
 * username and the hex digest from hashCredentials.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import common.helper.util.HexConverter;
import common.helper.util.HttpRequestHelper;

@SuppressLint("NewApi")
public class SettingsActivity extends Activity {

	/**
	 * Assigned only in onCreate on the logged-in path. AlarmStateUpdater dereferences it after
	 * every alarm request.
	 */
	CheckBox alarmBox;
	/**
	 * Makes fetchInstanceId request the instance id at most once per activity instance.
	 */
	boolean tokenRequested;
	final Context context = this;
	final Activity activity = this;
	/**
	 * Static, so it is shared by all instances; fetchInstanceId does nothing while it is set and
	 * not FINISHED.
	 */
	static AsyncTask runningTask;


	// SHA-256 über "username;password", als Hex-String in Kleinbuchstaben
	@SuppressLint("DefaultLocale")
	public static String hashCredentials(String username, String password){
		// Only the username is lower-cased, so "Bob"/"pw" and "bob"/"pw" hash the same while the
		// password stays case-sensitive. For example, Bob + secret is hashed as "bob;secret".
		String credentials = (username.toLowerCase()+";"+password);
		try {
			byte[] dataBytes = credentials.getBytes("utf-8");
			try{			
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(dataBytes);
				// Lower-casing makes the hex form independent of the letter case HexConverter
				// produces.
				return HexConverter.toHex(digest).toLowerCase();
			} catch (NoSuchAlgorithmException e) {
				// Java platforms must support SHA-256 and UTF-8, so both checked exceptions are
				// rethrown unchecked.
				throw new IllegalStateException("SHA-256 not supported", e);
			}

		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("encoding not supported", e);
		}

	}

	protected void fetchInstanceId()
	{
		// A null or FINISHED task lets the request go ahead; any other status returns at once.
		AsyncTask currentlyRunningTask = runningTask;
		if(currentlyRunningTask!=null){
			if(currentlyRunningTask.getStatus()!=AsyncTask.Status.FINISHED){
				return;
			}
		}

		if(!tokenRequested){
			tokenRequested = true;
			// The token arrives asynchronously and only a success listener is attached.
			FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new RegistrationTokenListener(this));
		}


	}

	public void clearStoredData(){
		// Keys are overwritten with "" and false rather than removed, so readers using
		// getString(key, "") see the same value as for a missing key.
		SharedPreferences shared = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("username", "");
		editor.putString("password", "");
		editor.putString("deviceId", "");
		editor.putString("camid", "");
		editor.putString("cam", "");
		editor.putString("mac", "");
		editor.putBoolean("login", false);
		editor.putString("jsonCamList", "");
		editor.putString("jsonCamArchiv", "");
		editor.putString("filal", "");
		editor.putString("filalid", "");
		editor.putString("jsonFilalList", "");
		editor.commit();

		Button login = (Button) findViewById(R.id.login);
		login.setText(getResources().getString(R.string.login));
		login.setOnClickListener(new LoginClickListener(this));
		Intent reload = new Intent(this, SettingsActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the task, so a fresh settings screen starts
		// with nothing behind it and its onCreate reads the cleared data.
		reload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(reload);
		finish();
	}

	public void setAlarm(final boolean on){
		final HttpRequestHelper client = new HttpRequestHelper();
		final Resources res = getResources();
		client.setActivity(activity);
		client.setContext(context);
		String setAlarmURL;

		SharedPreferences data = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String username = data.getString("username","");
		String password = data.getString("password","");
		String hashedPw = hashCredentials(username,password);

		// The status parameter is 1 for on and 0 for off; the rest of the URL is the same in both
		// cases.
		if(on){
			setAlarmURL = res.getString(R.string.base_url)+res.getString(R.string.setalarm_url)+"&status=1&login="+URLEncoder.encode(username)+"&pw="+hashedPw;
		}else{
			setAlarmURL = res.getString(R.string.base_url)+res.getString(R.string.setalarm_url)+"&status=0&login="+URLEncoder.encode(username)+"&pw="+hashedPw;
		}

		// Runs off the main thread; AlarmStatusFetcher then re-reads the status and updates the
		// checkbox.
		new Thread(new AlarmStatusFetcher(this, client, setAlarmURL, res)).start();
	}

	public void alarm(View view){

	}

	public boolean getAlarmStatus(){
		String json;
		String getAlarmURL;

		HttpRequestHelper client = new HttpRequestHelper();
		final Resources res = getResources();
		client.setActivity(activity);
		client.setContext(context);



		SharedPreferences data = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String username = data.getString("username","");
		String password = data.getString("password","");
		String hashedPw = hashCredentials(username,password);

		getAlarmURL = res.getString(R.string.base_url)+res.getString(R.string.getalarm_url)+"&login="+URLEncoder.encode(username)+"&pw="+hashedPw;

		json = client.fetch(getAlarmURL);

		// The fetch above blocks, which is why AlarmStatusFetcher calls this on its worker thread.
		// Only a reply starting with "1" means on; null, "0" or anything else gives false.
		if(json != null){
			if(json.startsWith("1")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	public void login(View view){

		EditText usernameField = (EditText) findViewById(R.id.username);
		EditText passwordField = (EditText) findViewById(R.id.password);
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		final Resources res = getResources();



		// If either field is empty, only a dialog asking to complete the data is shown and nothing
		// is stored or sent.
		if(username != null && !username.equalsIgnoreCase("") && password != null && !password.equalsIgnoreCase("")){
			final String hashedPw = hashCredentials(username,password);
			String deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Keeps the last six characters of ANDROID_ID, so "0123456789abcdef" becomes "abcdef",
			// which onCreate shows in upper case. An ID shorter than six characters makes
			// substring throw.
			String deviceId = deviceid.substring(deviceid.length()-6, deviceid.length());

			SharedPreferences shared = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			// The credentials are only written into this editor here; the editor itself goes to
			// LoginRequestRunnable.
			final SharedPreferences.Editor editor = shared.edit();
			editor.putString("username", username);
			editor.putString("password", password);
			editor.putString("deviceId", deviceId);

			HttpRequestHelper client = new HttpRequestHelper();
			client.setContext(context);
			client.setActivity(activity);

			// The camera-list request built with the new credentials is what LoginRequestRunnable
			// receives.
			final String camRequestURL = res.getString(R.string.base_url)+ res.getString(R.string.camlist_url) +"&login="+URLEncoder.encode(username)+"&pw="+hashedPw;

			new Thread(new LoginRequestRunnable(this, client, camRequestURL, editor, res)).start();

		}else{
			new AlertDialog.Builder(context)
			.setPositiveButton("OK", new NoOpSettingsDismissListener(this)) 
			.setTitle(res.getString(R.string.incomplete_data))
			.setMessage(res.getString(R.string.pls_complete_data))
			.create()
			.show();
		}

	}

	public void logout(View view){
		new AlertDialog.Builder(this)
		.setPositiveButton("OK", new DeleteDataDialogListener(this))
		.setNegativeButton("CANCEL", new NoOpLoginDialogListener(this))
		.setTitle(getResources().getString(R.string.delete_data))
		.create()
		.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);		
		// Any failure during setup is only logged, and the screen may be left partly filled.
		try{

			SharedPreferences shared = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			String username = shared.getString("username", "");
			String password = shared.getString("password", "");
			String deviceId = shared.getString("deviceId", "");

			TextView tv = (TextView) findViewById(R.id.deviceId);
			tv.setText(deviceId.toUpperCase());

			TextView av = (TextView) findViewById(R.id.textViewAppVersion);
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			av.setText(pInfo.versionName);


			boolean isLogged = shared.getBoolean("login", false);
			// A stored username fills and locks both fields (not focusable, 30 % opacity); they
			// change only after clearStoredData.
			if(username != null && !username.equalsIgnoreCase("")){
				EditText text = (EditText)findViewById(R.id.username);
				text.setText(username);
				text.setFocusable(false);
				text.setAlpha(0.3f);

				text = (EditText)findViewById(R.id.password);
				text.setText(password);
				text.setFocusable(false);
				text.setAlpha(0.3f);

				// The "login" flag, not the username alone, decides whether the logout button and
				// the alarm checkbox are enabled.
				if(isLogged){
					Button login = (Button) findViewById(R.id.login);
					login.setText(getResources().getString(R.string.logout));
					login.setOnClickListener(new LogoutClickListener(this));

					alarmBox = (CheckBox) findViewById(R.id.alarm);
					alarmBox.setAlpha(1);
					alarmBox.setClickable(true);
					alarmBox.setOnClickListener(new CheckBoxClickListener(this));

					new Thread(new LoginCheckRunnable(this)).start();
				}

			}else{
				// ProfileLoadTask sets fromArchiv when no username is stored, so this prompt
				// appears only on that path.
				boolean fromArchiv = getIntent().getBooleanExtra("fromArchiv", false);
				if(fromArchiv){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setPositiveButton("OK", new NoOpSettingsDialogListener(this)); 
					alertDialog.setTitle(getResources().getString(R.string.no_user_data));
					alertDialog.setMessage(getResources().getString(R.string.pls_insert_data));
					alertDialog.create().show();
				}
				Button login = (Button) findViewById(R.id.login);
				login.setText(getResources().getString(R.string.login));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent menuAction;
		int id = item.getItemId();
		if (id == R.id.action_archiv) {
			// Before LoadingActivity opens, M0, IO0, IO1, A0, PIR and perm are set to true and
			// timeset to false, committed synchronously.
			SharedPreferences.Editor editor = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
			editor.putBoolean("M0", true);
			editor.putBoolean("IO0", true);
			editor.putBoolean("IO1", true);
			editor.putBoolean("A0", true);
			editor.putBoolean("PIR", true);
			editor.putBoolean("perm", true);
			editor.putBoolean("timeset", false);
			editor.commit();
			menuAction = new Intent(this, LoadingActivity.class);
		}else if(id == R.id.action_live){
			menuAction = new Intent(this, LiveActivity.class);
		}else{
			return super.onOptionsItemSelected(item);
		}
		startActivity(menuAction);
		return true;
	}


	/**
	 * Each of the three web helpers opens WebviewActivity and finishes this screen; only this one
	 * passes mode "pdf".
	 */
	public void showAgb(View view){
		Intent web = new Intent(this, WebviewActivity.class);
		web.putExtra("url", getResources().getString(R.string.agb_url));
		web.putExtra("mode", "pdf");
		startActivity(web);
		finish();
	}
	
	public void showDesktopVersion(View view){
		Intent web = new Intent(this, WebviewActivity.class);
		web.putExtra("url", getResources().getString(R.string.base_url)+getResources().getString(R.string.desktop_url));
		startActivity(web);
		finish();
	}
	
	public void showImprint(View view){
		Intent web = new Intent(this, WebviewActivity.class);
		web.putExtra("url", getResources().getString(R.string.imprint_url));
		startActivity(web);
		finish();
	}
	
}
