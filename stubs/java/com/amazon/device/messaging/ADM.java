// Stand-in for Amazon Device Messaging's ADM class (not served; the app reaches it by reflection).
// ADM exists only on Amazon devices, so isSupported() checks the manufacturer. With no ADM service,
// startRegister() plays the service's part and answers with a REGISTRATION intent carrying a new id.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

public final class ADM {

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void startRegister() {
        Intent answer = new Intent(ADMMessageHandlerBase.INTENT_REGISTRATION);
        answer.setPackage(context.getPackageName());
        answer.addCategory(context.getPackageName());
        answer.putExtra(ADMMessageHandlerBase.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.sendBroadcast(answer);
    }
}
