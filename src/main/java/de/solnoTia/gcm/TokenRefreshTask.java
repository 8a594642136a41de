/*
 * Runs on the thread started by GCMIntentService.onNewToken and registers the new push token with
 * the server through GCMServerUtilities, ignoring whether it succeeded.
 */
package de.solnoTia.gcm;

class TokenRefreshTask implements Runnable {

  final String pushKey;
  final GCMIntentService service;

  TokenRefreshTask(GCMIntentService service, String pushKey) {
    this.service = service;
    this.pushKey = pushKey;
  }

  @Override
  public void run() {

    GCMServerUtilities.registerDevice(service.getApplicationContext(), pushKey);

  }
}
