/*
 * Stands in for the voice SDK's CABundleHelper, which hands the SDK's TLS layer a CA bundle from the app's
 * assets (native SDK not available). The stand-in SDK opens no TLS connection, so there is nothing to hand over.
 */
package com.lanrodex.service;

import android.content.Context;

public class CABundleHelper {
  public static void useCABundleFromAssets(Context context) {
  }
}
