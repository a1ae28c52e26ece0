/*
 * Runnable counterpart of ResponsePollTask: each run calls pollForSDKResponses on the interface
 * singleton.
 */
package com.evrorex.lanrodex;

public class SLLanrodexMessageProcessor implements Runnable {
	@Override
	public void run() {
		SLLanrodexInterface.getInstance().pollForSDKResponses();
	}

}
