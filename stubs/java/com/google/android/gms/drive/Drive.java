// Stand-in for Google Play services' Drive entry point (served only as an AAR). The app's Drive upload
// is dead code (its client is never built), so there is no Drive API behind it.
package com.google.android.gms.drive;

public final class Drive {

    public static final DriveApi DriveApi = null;

    private Drive() {
    }
}
