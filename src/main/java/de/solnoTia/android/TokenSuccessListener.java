package de.solnoTia.android;

/**
 * Receives the push token and starts registration with the server; an empty token is ignored.
 */
class TokenSuccessListener implements b.b.a.a.f.e {

	final LiveActivity activity;
	TokenSuccessListener(LiveActivity activity){
		this.activity=activity;
	}
    @Override
    public void a(Object result) {
        final com.google.firebase.iid.b_2 token=(com.google.firebase.iid.b_2)result; 
       
       String tokenText=token.a();
       if(tokenText.length()>0){
  
    	   // Stored in the static field so LiveActivity.registerToken can see whether a
    	   // registration is still running.
    	   LiveActivity.tokenTask=new GcmRegistrationTask(TokenSuccessListener.this, tokenText);
    	   LiveActivity.tokenTask.execute(new Void[]{null,null,null});
       }
    }
}
