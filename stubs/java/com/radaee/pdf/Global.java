// Stand-in for the Radaee PDF SDK's Global (not served; no native renderer here): Init has nothing to
// load.
package com.radaee.pdf;

import android.app.Activity;

public class Global {

    public static boolean Init(Activity act) {
        return true;
    }
}
