/* Stands in for the voice SDK's NetworkInfo, through whose static context the SDK reaches Android's network services (native SDK not available). */
package com.lanrodex.web;

import android.content.Context;

public class NetworkInfo {
  public static Context context;
}
