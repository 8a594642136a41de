/*
 * Completes a login on the UI thread once the response parses as a JSON array. It sets the login
 * flag, turns the button into a logout button, shows a toast and restarts the settings activity.
 * If the activity was opened with fromArchiv, it opens LoadingActivity instead.
 */
package de.solnoTia.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONArray;

class LoginSuccessRunnable implements Runnable {

	final String json;
	final LoginRequestRunnable owner;

	public void run() {
		try {
			// Parsing only validates; a response that is not an array throws and skips every step
			// below.
			new JSONArray(json);
			owner.editor.putBoolean("login", true);
			Button loginButton = (Button)owner.activity.findViewById(R.id.login);
			loginButton.setText(owner.activity.getResources().getString(R.string.logout));
			loginButton.setOnClickListener(new LogoutButtonListener(this));
			Toast toast = Toast.makeText(owner.activity.getApplicationContext(), owner.resources.getString(R.string.login_succeed), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
			toast.show();
			owner.activity.finish();
			owner.activity.startActivity(owner.activity.getIntent());
			Bundle extras = owner.activity.getIntent().getExtras();
			if (extras != null) {
				boolean archivMode = extras.getBoolean("fromArchiv");
				if (archivMode) {
					Intent transitionIntent = new Intent(owner.activity, LoadingActivity.class);
					owner.activity.startActivity(transitionIntent);
					owner.activity.finish();
				}
			}
			// The login flag is committed last, so an exception in any earlier step leaves it
			// unsaved.
			owner.editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LoginSuccessRunnable(LoginRequestRunnable owner, String json) {
		this.owner = owner;
		this.json = json;
	}
}
