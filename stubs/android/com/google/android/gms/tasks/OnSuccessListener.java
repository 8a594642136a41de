package com.google.android.gms.tasks;

/**
 * Stand-in for the push service's success listener: onSuccess receives what a Task produced.
 */
public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
