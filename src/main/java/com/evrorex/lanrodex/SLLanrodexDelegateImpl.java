/*
 * Chains the startup steps: after the connector is initialized it logs in, after login it creates
 * a session, and after a session is added it closes the mic. It ignores every other event.
 */
package com.evrorex.lanrodex;

public class SLLanrodexDelegateImpl implements SLLanrodexDelegate {

	@Override
	public void eventHappened(SLLanrodexEvent event, String data) {
		if (event.equals(SLLanrodexEvent.ConnectorInitialized)) {
			SLLanrodexInterface.getInstance().accountLogin();
		} else if (event.equals(SLLanrodexEvent.LoginStateChange_LoggedIn)) {
			SLLanrodexInterface.getInstance().createSession();
		} else if (event.equals(SLLanrodexEvent.SessionAdded)) {
			SLLanrodexInterface.getInstance().closeMic();
		}
	}
}
