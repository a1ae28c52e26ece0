/*
 * Runs when a held press on the image flipper fires and offers to set the current image as the
 * device wallpaper. It finds the flipper in the activity and reads the current image URL. Only
 * when that URL is not blank does it show a confirm dialog. On OK, an InlineAsyncTask fetches and
 * decodes the image in doInBackground through getBitmapFromURL. onPostExecute then sets the bitmap
 * through WallpaperManager, logs an analytics event, and shows a success toast. Any download or
 * decode failure comes back as a null bitmap, which shows the error toast.
 */
package com.evrorex.ui.builder.module;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ImageFlipper;
import com.evrorex.ui.helper.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;

public class ImageFlipperLongPressRunnable implements Runnable {
    /**
     * Used to find the flipper, to own the dialog and to get the WallpaperManager.
     */
    private BaseActivity baseActivity;

    public ImageFlipperLongPressRunnable(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
    
    @Override
    public void run() {
        // Null when the current layout has no flipper, in which case run does nothing.
        final ImageFlipper imageFlipper = (ImageFlipper)baseActivity.findViewById(R.id.imageFlipper);
        
        //dialog
        if (imageFlipper != null) {
            String imageUrl = imageFlipper.getCurrentImageURL();
            
            // A null, empty or whitespace-only URL means there is nothing to save, so no dialog
            // appears.
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                // Taken when the press fires, so the analytics event names the story that was
                // showing then, even if the user flips before the download ends.
                final String storyTitle = imageFlipper.getFeedInfo().getStories().get(imageFlipper.getImagePosition()).getTitle();
                AlertDialog.Builder adb = new AlertDialog.Builder(baseActivity);
                adb.setCancelable(true);
                adb.setMessage(ConfigHelper.localize("save_wallpaper"));
                
                adb.setPositiveButton(ConfigHelper.localize("button_ok_message"), new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress toast appears before the task starts, since the download
                        // can take a while.
                        NotificationHelper.longToast(ConfigHelper.localize("save_wallpaper_progress"));
                        
                        new InlineAsyncTask() {
                            @Override
                            protected void onPostExecute(Object result) {
                                // The instanceof test already excludes null; a null result from
                                // doInBackground lands in the else branch.
                                if (result != null && result instanceof Bitmap) {
                                    try {
                                        WallpaperManager wm = WallpaperManager.getInstance(baseActivity);
                                        
                                        wm.setBitmap((Bitmap)result);
                                        AnalyticsHelper.logImageSaveEventforModule(baseActivity,
                                                Session.getInstance().getCurrentModule().getTabTitle(), storyTitle);
                                        NotificationHelper.longToast(ConfigHelper.localize("save_wallpaper_success"));
                                    } catch (Throwable e) {
                                        NotificationHelper.longToast(ConfigHelper.localize("save_wallpaper_error"));
                                        
                                        Log.e("WallpaperManager", e.getMessage(), e);
                                    }
                                }
                                else {
                                    NotificationHelper.longToast(ConfigHelper.localize("save_wallpaper_error"));
                                }
                            }

                            @Override
                            protected Object doInBackground(Void... params) {
                                // Stays null if the helper throws, which onPostExecute reports as
                                // an error.
                                Bitmap bitmap = null;
                                try {
                                    bitmap = getBitmapFromURL(imageUrl);
                                }
                                catch(Exception ex) {
                                    //ignore
                                }
                                return bitmap;
                            }
                        }.execute();
                    }
                });
                
                adb.setNegativeButton(ConfigHelper.localize("button_cancel_message"), new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                
                AlertDialog ad = adb.create();
                ad.show();
            }
        }
    }

    /**
     * Opens the URL through HttpClientHelper and decodes the stream. Any exception gives null, and
     * BitmapFactory also returns null for data it cannot decode. The stream is closed in finally
     * whenever it was opened.
     */
    private static Bitmap getBitmapFromURL(final String src) {
        InputStream input = null;
        Bitmap bitmap = null;
        
        try {
            input = HttpClientHelper.getInstance().getDataAsInputStream(src);
            bitmap = BitmapFactory.decodeStream(input);
        } 
        catch (Exception e) {
            //ignore
        }
        finally {
            if (input != null) {
                try { input.close(); } catch (IOException e) {}
            }
        }
        
        return bitmap;
    }
}
