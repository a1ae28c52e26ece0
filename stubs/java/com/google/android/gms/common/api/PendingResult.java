// Stand-in for Google Play services' old two-parameter PendingResult (served only as an AAR): a
// result delivered later to a callback.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result, C> {
    void addResultCallback(C callback);
}
