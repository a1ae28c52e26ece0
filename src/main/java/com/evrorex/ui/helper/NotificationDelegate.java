/*
 * Callback that hands a string of data to a listener.
 */
package com.evrorex.ui.helper;

public interface NotificationDelegate {

    void notify(String data);

}
