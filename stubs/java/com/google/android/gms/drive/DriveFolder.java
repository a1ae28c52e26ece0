// Stand-in for Google Play services' DriveFolder (served only as an AAR).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

public interface DriveFolder {
    void createFile(GoogleApiClient apiClient, MetadataChangeSet changeSet, Contents contents);
}
