// Stand-in for Google Play services' old Drive Contents (served only as an AAR).
package com.google.android.gms.drive;

import java.io.OutputStream;

public interface Contents {
    OutputStream getOutputStream();
}
