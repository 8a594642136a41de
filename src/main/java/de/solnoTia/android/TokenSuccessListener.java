/*
 * Receives the Firebase instance-ID result and, if the token is non-empty, stores a new
 * GcmRegistrationTask in LiveActivity.tokenTask and runs it, so registerToken returns while that
 * task is unfinished.
 */
package de.solnoTia.android;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

class TokenSuccessListener implements OnSuccessListener<InstanceIdResult> {

	final LiveActivity activity;
	TokenSuccessListener(LiveActivity activity){
		this.activity=activity;
	}
    @Override
    public void onSuccess(InstanceIdResult result) {
       String tokenText=result.getToken();
       if(tokenText.length()>0){
  
    	   LiveActivity.tokenTask=new GcmRegistrationTask(TokenSuccessListener.this, tokenText);
    	   LiveActivity.tokenTask.execute(new Void[]{null,null,null});
       }
    }
}
