/*
 * Shows the url extra full-screen in a WebView with JavaScript, plugins, databases and built-in
 * zoom enabled. When the mode extra is "pdf", the url is wrapped in an online document viewer
 * address instead. The back key and the menu items open the settings, live or archive loading
 * screens.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebviewActivity extends Activity {

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        Intent in = getIntent();
        Bundle extras = in.getExtras();

        // getExtras() returns null when the intent has no extras, so this screen needs at least
        // the url extra to start.
        String url = extras.getString("url");
        // The empty default keeps the "pdf" comparison below from hitting null when no mode is
        // given.
        String mode = extras.getString("mode","");

        WebView browser = new WebView(this);
        browser.setWebViewClient(new UrlOverrideClient(this));
        // Uri.encode turns the url into a single query parameter; for example, ':' and '/' become
        // %3A and %2F.
        browser.loadUrl(mode.equalsIgnoreCase("pdf") ? "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(extras.getString("url")) : url);
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        
        browser.setWebViewClient(new UrlOverrideClient(this));
        
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
      	webSettings.setBuiltInZoomControls(true);
        
        // The WebView alone is the content view; no layout resource is used.
        setContentView(browser);
        
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   // Back opens SettingsActivity, then the key still goes to the default handling.
		   startActivity(new Intent(this, SettingsActivity.class));
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// Each menu entry opens its screen and returns true, so the superclass sees only the items
		// not handled here.
		case R.id.action_settings:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_live:
			intent = new Intent(this,LiveActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_archiv:
			intent = new Intent(this,LoadingActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
		
	}
}
