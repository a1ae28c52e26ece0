package com.evrorex.service.play;

import android.graphics.Bitmap;
import android.util.Log;

import com.evrorex.service.config.ConfigService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Singleton for Drive uploads. Both upload methods do nothing while mGoogleApiClient is null.
 */
public class GooglePlayHelper {
    
    
    /** GooglePlay feature switch, turned off */
    public static final boolean ENABLED = false;
            
    /** activity result request code used for connection resolution */
    public static final int     RESOLVE_CONNECTION_REQUEST_CODE    = 1;

    /**
     * First request code free for other callers, so it cannot collide with
     * RESOLVE_CONNECTION_REQUEST_CODE.
     */
    public static final int     NEXT_AVAILABLE_REQUEST_CODE    = 2;
            
    /**
     * Built when the class loads, so ConfigService.getAppId() must already work at that point.
     */
    private static GooglePlayHelper instance = new GooglePlayHelper();
    private GoogleApiClient     mGoogleApiClient = null;
    
    /**
     * Set by abandon(). Nothing in this class sets it back to false.
     */
    private boolean abandoned = false;
    
    
    public static GooglePlayHelper getInstance() {
        return instance;        
    }

    private GooglePlayHelper() {
        if (!ConfigService.getAppId().equalsIgnoreCase("APP_ID_PLACEHOLDER"))
            return;
    }
    
    
    public void connect() {
    }


    public void disconnect() {
    }
    
    
    public void abandon() {
        abandoned = true;
    }


    /**
     * Asks Drive for new contents asynchronously, copies the file into them, and creates a
     * JPEG-typed file in the root folder. The local file is deleted afterwards.
     */
    public void uploadFile(final String filePath, final String title) {
        if (mGoogleApiClient != null)
        Drive.DriveApi
        .newContents(mGoogleApiClient)
        .addResultCallback(new DriveApi.OnNewContentsCallback() {
            @Override
            public void onNewContents(DriveApi.ContentsResult result) {
                // If the operation was not successful, we cannot do anything
                // and must
                // fail.
                if (!result.getStatus().isSuccess()) {
                   // A failed contents request is dropped without logging or retry, and the local
                   // file is kept.
                   return;
                }
                // Otherwise, we can write our data to the new contents.
                // Get an output stream for the contents.
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setMimeType("image/jpeg")
                        .setTitle(title).build();
                // Create a file in the root folder
                DriveFolder root = Drive.DriveApi.getRootFolder(mGoogleApiClient);
                try {
                    OutputStream outputStream = result.getContents().getOutputStream();
                    
                    FileInputStream in = new FileInputStream(filePath);
                    try {
                        byte[] buffer = new byte[4096];
                        int bytesRead = 0;
                        // read() returns -1 at end of stream and at least one byte otherwise, so
                        // the loop ends only at EOF.
                        while ((bytesRead = in.read(buffer)) >= 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        // Google Drive API
                        root.createFile(mGoogleApiClient, changeSet, result.getContents());
                    } catch (IOException ex) {
                        Log.e("uploadFile", "Cannot upload: "+ex.getMessage(), ex);
                    } finally {
                        // This runs even after a failed copy, so the local file is deleted either
                        // way, unless flush or close throws first.
                        try {
                            // Close the output stream and remove the local file
                            outputStream.flush();
                            outputStream.close();
                            (new File(filePath)).delete();
                        } catch (IOException ex) {
                            // Nothing else to do if close throws exception
                        }
                    }
                } catch (FileNotFoundException e) {
                    Log.e("uploadFile", e.getMessage(), e);
                }
            }
        });       
    }
    
    /**
     * Bitmap variant. It compresses straight into the Drive stream at JPEG quality 100. The bitmap
     * is not recycled here.
     */
    public void uploadFile(final Bitmap favBitmap, final String title) {
        if (mGoogleApiClient != null)
        Drive.DriveApi
        .newContents(mGoogleApiClient)
        .addResultCallback(new DriveApi.OnNewContentsCallback() {
            @Override
            public void onNewContents(DriveApi.ContentsResult result) {
                // If the operation was not successful, we cannot do anything
                // and must
                // fail.
                if (!result.getStatus().isSuccess()) {
                   return;
                }
                // Otherwise, we can write our data to the new contents.
                // Get an output stream for the contents.
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setMimeType("image/jpeg")
                        .setTitle(title).build();
                // Create a file in the root folder
                DriveFolder root = Drive.DriveApi.getRootFolder(mGoogleApiClient);
                try {
                    OutputStream outputStream = result.getContents().getOutputStream();
                    try {
                      favBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                      // Google Drive API
                      root.createFile(mGoogleApiClient, changeSet, result.getContents());
                    } catch (Exception ex) {
                        Log.e("uploadFile", "Cannot upload: "+ex.getMessage(), ex);
                    } finally {
                        try {
                            // Close the stream
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException ex) {
                            // Nothing else to do if close throws exception
                        }
                    }
                } catch (Exception e) {
                    Log.e("uploadFile", e.getMessage(), e);
                }
            }
        });       
    }
}
