/*
 * Opens an archive loading screen. It reads the camera and branch selection from the intent
 * extras, falling back to the values LiveActivity saved in MyPreferences. It shows the date of a
 * timestamp extra when one is allowed, then starts a ProfileLoadTask with this activity.
 * LiveActivity's archive menu entry opens it without extras and with timeset stored as false.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import common.helper.util.HexConverter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class LoadingActivity extends Activity {

	final Context context = this;
	final Activity activity = this;
	/**
	 * Filled in onCreate from the extras or from the stored preferences.
	 */
	String timestamp="";
	String mac="";
	String camName="";
	String filalId="";
	String filalName="";
	
	
	
	/**
	 * Matches LiveActivity.hashCredentials: SHA-256 over the lowercased login, ";" and the
	 * password, returned as lowercase hex.
	 */
	@SuppressLint("DefaultLocale")
	public static String hashCredentials(String login,String password){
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
			hash=hash.toLowerCase();
			
			return hash;
			
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("encoding not supported", e);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Bundle extras = getIntent().getExtras();
		
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		
		
		if(extras != null){
			// The timestamp extra is used only while the stored timeset flag is true.
			if(settings.getBoolean("timeset",false)){
				timestamp=extras.getString("timestamp","");
			}else{
				timestamp="";
			}
			// Each extra falls back to the value saved by LiveActivity.saveSelection.
			mac=extras.getString("mac",settings.getString("mac", ""));
			camName=extras.getString("cam",settings.getString("cam", ""));
			filalId=extras.getString("filalid", settings.getString("filalid", ""));
			filalName=extras.getString("filal", settings.getString("filal", ""));
		}else{
			timestamp="";
			mac=settings.getString("mac", "");
			camName=settings.getString("cam", "");
			filalId=settings.getString("filalid", "");
			filalName=settings.getString("filal", "");
		}
		
		
		if (!timestamp.equalsIgnoreCase("")){
			TextView tv=(TextView) findViewById(R.id.timeText);
			// Uses the default locale; the long EEEE pattern gives the full weekday name.
			SimpleDateFormat datePattern = new SimpleDateFormat("EEEEEEE, dd.MM.yyyy");
			// Read as milliseconds since the epoch, which is what Date(long) expects.
			long t= Long.parseLong(timestamp);
			// Shown unchanged if formatting throws.
			String tstxt="xx";
			try{
			tstxt=datePattern.format(new Date (t));
			}catch(Exception e){}
			
			tv.setText(tstxt);
		}
		
			// Runs whether or not a date was shown, with a null second argument and one empty
			// string.
			ProfileLoadTask profLoad=new ProfileLoadTask(LoadingActivity.this, null);
			profLoad.execute(new String[]{""});
		
	}
	
	
}
