// Stand-in for Amazon Device Messaging's ADMMessageReceiver (not served): hands every ADM intent it
// receives to the handler service given to its constructor.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

    private final Class<?> handlerClass;

    protected ADMMessageReceiver(Class<?> handlerClass) {
        this.handlerClass = handlerClass;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClass(context, handlerClass);
        context.startService(intent);
    }
}
