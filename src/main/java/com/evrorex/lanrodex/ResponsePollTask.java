/*
 * Timer task whose every scheduled run calls pollForSDKResponses on the SLLanrodexInterface
 * singleton.
 */
package com.evrorex.lanrodex;

import java.util.TimerTask;

public class ResponsePollTask extends TimerTask {
	@Override
	public void run() {
		SLLanrodexInterface.getInstance().pollForSDKResponses();
	}
}
