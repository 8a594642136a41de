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

    boolean done = GCMServerUtilities.registerDevice(service.getApplicationContext(), pushKey);
    String logMessage = "IntercomFirebaseInstanceIDService: push onTokenRefresh: pushKey= " + pushKey + ", registration on examplecorp sever success: " + done;

  }
}
