package de.solnoTia.android;

import android.os.AsyncTask;

import de.solnoTia.gcm.GCMServerUtilities;

class GcmRegistrationTask extends AsyncTask<Void, Void, Void>
{
  final TokenSuccessListener owner;
  final String senderId;

  @Override
  protected Void doInBackground(Void... params)
  {
    GCMServerUtilities.registerDevice(owner.activity.getApplicationContext(), senderId);
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    LiveActivity.tokenTask = null;
  }

  GcmRegistrationTask( TokenSuccessListener owner, String senderId)
  {
    this.owner = owner;
    this.senderId = senderId;
  }
}
