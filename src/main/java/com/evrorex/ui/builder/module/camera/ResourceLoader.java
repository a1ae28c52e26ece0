/*
 * Captures a set number of web view snapshots as recorded frames, one per page-load callback, and
 * uploads each one in the background. startRecording sets the frame count, clears the counter and
 * builds a timestamp prefix. loaded takes one frame per call until the count is reached and then
 * calls stopRecording. Both start and stop report the new state to the listener.
 */
package com.evrorex.ui.builder.module.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.Log;
import android.webkit.WebView;

import com.evrorex.service.play.GooglePlayHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.framework.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ResourceLoader implements CameraWebViewClient.OnResourceLoaded {
	
	public interface OnRecordingStateChange{
		public void recordingStateChange(boolean recording);
	}
	
	/**
	 * These fields hold the frames wanted, the frames taken and the name prefix; loaded reads all
	 * three, and start and stop reset the counter.
	 */
	private int frames = 0;
	private String prefix = "";
	private boolean recording = false;
	private int currentFrame = 0;
	private OnRecordingStateChange onRecordingStateChange;
	
	
	public void startRecording(int frameCount){
		this.recording = true;
		this.frames = frameCount;
		this.currentFrame = 0;
		// Each frame is named prefix, a space, then the frame number. With a count of 3, names run
		// from "<timestamp> Frame 0" to "<timestamp> Frame 2".
		this.prefix = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()) + " Frame";
		
		if(this.onRecordingStateChange != null)
			this.onRecordingStateChange.recordingStateChange(this.recording);
	}
	
	public void stopRecording(){
		this.recording = false;
		this.currentFrame = 0;
		
		if(this.onRecordingStateChange != null)
			this.onRecordingStateChange.recordingStateChange(this.recording);
	}
	
	@Override
	public void loaded(final BaseActivity baseActivity, final WebView webView, String url) {
		//Take a picture AFTER the image is loaded
		
		if(this.recording){
			
			// A blank prefix, which setPrefix allows, still counts the frame but uploads nothing.
			// A count of 0 stops on the first load.
			if(this.currentFrame < this.frames){
				if(this.prefix != null && this.prefix.trim().length() > 0){
					
					// These are copied to finals so the UI and background work use this frame's
					// number and prefix, even if more loads or a new recording follow.
					final int frameNumber = this.currentFrame;
					final String framePrefix = this.prefix;
					
					baseActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final Picture picture = webView.capturePicture();
							// Height is the content height times the scale, rounded, minus one:
							// 480 at scale 1.5 gives 719.
							final Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), Math.round(webView.getContentHeight() * webView.getScale()) - 1, Bitmap.Config.ARGB_8888);
							final Canvas canvas = new Canvas(bitmap);
							picture.draw(canvas);
							
							new InlineAsyncTask(){

								@Override
								protected Object doInBackground(Void... arg0) {
									Log.d("Recording", "Frame " + frameNumber + " / " + ResourceLoader.this.frames + ", prefix: " + framePrefix);
									GooglePlayHelper.getInstance().uploadFile(bitmap, framePrefix + " " + frameNumber);
									Log.d("Done recording", "Frame " + frameNumber + " / " + ResourceLoader.this.frames + ", prefix: " + framePrefix);
									return null;
								}

								@Override
								protected void onPostExecute(Object result) {
								}						
							}.execute();
						}
					});
				}
				
				this.currentFrame++;
			}
			
			if(this.currentFrame >= this.frames){
				this.stopRecording();
			}
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public boolean isRecording() {
		return recording;
	}

	public int getFrames() {
		return frames;
	}

	public void setFrames(int frames) {
		this.frames = frames;
	}

	public OnRecordingStateChange getOnRecordingStateChange() {
		return onRecordingStateChange;
	}

	public void setOnRecordingStateChange(
			OnRecordingStateChange onRecordingStateChange) {
		this.onRecordingStateChange = onRecordingStateChange;
	}
}
