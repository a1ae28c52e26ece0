package com.evrorex.ui.builder.module;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Plays the video a page asked for (JavaScript evrorex.playandroidvideo, the "videoUri" extra) in
 * the detail view. A URI the player cannot play is handed to whatever app handles it.
 */
public class VideoDetailBuilder {
	private static VideoDetailBuilder instance = new VideoDetailBuilder();
	
	protected VideoDetailBuilder(){
	}
	
	public static VideoDetailBuilder getInstance() {
		return instance;
	}
	
	public void build(final BaseActivity baseActivity, final Modules module, final String videoUri) {
		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(createPlayer(baseActivity, videoUri));
		} else {
			baseActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// a video opened in its own activity has no panes yet
					if (baseActivity.findViewById(R.id.detail_fragment_container) == null) {
						baseActivity.setContentView(R.layout.dualpane);
					}
					GenericDetailFragment fragment = new GenericDetailFragment() {
						@Override
						public void populate(Bundle savedInstanceState) throws ABSystemException {
							ViewGroup root = (ViewGroup) getView();
							root.addView(createPlayer((BaseActivity) getActivity(), videoUri));
							endProgress();
						}
					};
					fragment.init(module, SLNavigationLocation.detail, R.layout.empty);
					ActionBarBuilder.getInstance().addDetailFragment(baseActivity, fragment);
				}
			});
		}
	}
	
	private View createPlayer(final BaseActivity baseActivity, final String videoUri) {
		final Uri uri = Uri.parse(videoUri.trim());
		
		FrameLayout frame = new FrameLayout(baseActivity);
		frame.setBackgroundColor(Color.BLACK);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		VideoView videoView = new VideoView(baseActivity);
		frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		MediaController mediaController = new MediaController(baseActivity);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// not a stream the player knows (e.g. a video page): let another app open it
				try {
					baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					Log.e("VideoDetailBuilder", "No app can play " + uri, e);
				}
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
		return frame;
	}
}
