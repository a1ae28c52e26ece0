package com.evrorex.service.util;

import android.os.AsyncTask;

/**
 * AsyncTask with no input, Integer progress and an untyped result; subclasses supply both the work
 * and the result handling.
 */
public abstract class InlineAsyncTask extends AsyncTask<Void, Integer, Object> {
	 /**
     * Override this method to perform a computation on a background thread.
     */
    protected abstract Object doInBackground(Void... params);
    
    protected abstract void onPostExecute(Object result);
    
}
