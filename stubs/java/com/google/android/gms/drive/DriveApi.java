// Stand-in for Google Play services' old DriveApi (served only as an AAR): the calls service/play
// compiles against.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DriveApi {

    PendingResult<ContentsResult, OnNewContentsCallback> newContents(GoogleApiClient apiClient);

    DriveFolder getRootFolder(GoogleApiClient apiClient);

    interface ContentsResult extends Result {
        Contents getContents();
    }

    interface OnNewContentsCallback {
        void onNewContents(ContentsResult result);
    }
}
