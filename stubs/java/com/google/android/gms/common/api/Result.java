// Stand-in for Google Play services' Result (served only as an AAR): the status of an API call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
