/*
 * Registers the token with the server through GCMServerUtilities on a background thread, then
 * clears the static LiveActivity.tokenTask on the UI thread once done.
 */
package de.solnoTia.android;

import android.os.AsyncTask;

import de.solnoTia.gcm.GCMServerUtilities;

class GcmRegistrationTask extends AsyncTask<Void, Void, Void>
{
  final TokenSuccessListener owner;
  final String token;

  @Override
  protected Void doInBackground(Void... params)
  {
    GCMServerUtilities.registerDevice(owner.activity.getApplicationContext(), token);
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    LiveActivity.tokenTask = null;
  }

  GcmRegistrationTask( TokenSuccessListener owner, String token)
  {
    this.owner = owner;
    this.token = token;
  }
}
