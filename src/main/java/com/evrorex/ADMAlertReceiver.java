/*
 * Receives ADM broadcasts and hands them to ADMMessageHandler for processing.
 */
package com.evrorex;

import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMAlertReceiver extends ADMMessageReceiver {

    public ADMAlertReceiver() {
        super(ADMMessageHandler.class);
    }
}
