/*
 * Builds the Lanrodex screen from the R.layout.lanrodex layout in one of two ways. When the action
 * bar is holo, it creates a detail fragment inside a Runnable posted to the activity's handler.
 * Otherwise it sets the layout directly as the activity content. Both paths end in buildLanrodex,
 * which styles the background and button bar, sets button images from the current chat state,
 * wires the controls, fills the participant list, and joins muted if not already in chat.
 * Participant and status callbacks from LanrodexHelper arrive as Messages on the static mHandler,
 * which carry the activity in obj; it swaps the join image and rebuilds the list adapter.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.compat.ViewUtil;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.builder.module.FragmentFactory.OnPopulate;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.LanrodexHelper;
import com.evrorex.lanrodex.SLLanrodexInterface.OnParticipantChange;
import com.evrorex.lanrodex.SLLanrodexInterface.OnStatusChange;
import com.evrorex.lanrodex.LanrodexParticipant;
import com.evrorex.websocket.WebSocketClient;

import java.util.List;

public class LanrodexBuilder {
	/**
	 * Single shared instance, created when the class loads; the constructor is protected, so
	 * callers go through getInstance.
	 */
	private static LanrodexBuilder instance = new LanrodexBuilder();

	protected  LanrodexBuilder() {

	}

	public static LanrodexBuilder getInstance() {
		return instance;
	}

	/**
	 * On the holo path, building is deferred to a Runnable posted to the activity's handler, so
	 * build returns before the screen exists. The non-holo path builds synchronously, and its
	 * ABSystemException comes straight out of this call.
	 */
	public void build(final BaseActivity baseActivity, final Modules module) throws ABSystemException {

		if (ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.getHandler().post(new Runnable() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					GenericDetailFragment detailFragment = null;
					// The fragment is created with an empty parameter map. Its populate callback
					// builds into the fragment's own decor view, and the listener ends the
					// fragment's progress indicator once buildLanrodex completes.
					detailFragment = FragmentFactory.getInstance().createDetailFragment(module, SLNavigationLocation.detail,
							R.layout.lanrodex, new MultiTypedMap(), new OnPopulate<GenericDetailFragment>() {
								@Override
								public void populate(final GenericDetailFragment me, MultiTypedMap params) throws ABSystemException {
									buildLanrodex(baseActivity, module, new OnEndProgressCallBackListener() {
										@Override
										public void onProgressEnd() {
											me.endProgress();
										}

									},me.getDecorView());
								}
							});
					ActionBarBuilder.getInstance().addDetailFragment(baseActivity, detailFragment);				}
			});
		} else {
			// Without holo, the layout becomes the whole content view and no progress listener is
			// passed, so buildLanrodex skips the progress-end step.
			baseActivity.setContentView(R.layout.lanrodex);
			buildLanrodex(baseActivity, module, null, baseActivity.getDecorView());
		}

	}
	
	/**
	 * Background and buttons are found under parent, while updateControls and
	 * repopulateParticipantList find their views through the activity itself.
	 */
	private void buildLanrodex(final BaseActivity baseActivity, final Modules module
			, OnEndProgressCallBackListener endProgressCallBackListener, View parent)
			throws ABSystemException {
		

		// The background falls back to light gray when there are no settings or no shell
		// background color; otherwise the configured hex string is converted to an int color.
		Settings settings = Session.getInstance().getConfig().getSettings();
		int defaultColor = Color.LTGRAY;
		if(settings != null && settings.getShellBackgroundColor() != null){
			defaultColor = ConvertHelper.hexToDecimal(settings.getShellBackgroundColor());
		}
		ViewUtil.setBackgroundDrawable(parent
				, new ColorDrawable(defaultColor));
		
		// build the chrome
		ChromeBuilder.getInstance().build(baseActivity, module,
				SLNavigationLocation.detail, module.getTabTitle());
		
		// Background blanket
		View blanket = baseActivity.findViewById(R.id.background);
		// Only layouts that contain R.id.background get the module background drawn.
		if (blanket != null) {
			ModuleBuilder.drawBackground(blanket, baseActivity);
		}
		
		
		View buttonsContainer = parent.findViewById(R.id.lanrodex_buttons);
		BitmapDrawable buttonDrawable = new BitmapDrawable(null, ImageStatic.getInstance()
				.getOptimizedImage("lanrodex/chrome.png", baseActivity));
		ViewUtil.setBackgroundDrawable(buttonsContainer, buttonDrawable);

		final ImageButton joinButton = (ImageButton) parent.findViewById(R.id.join_button);
		final ImageButton mic = (ImageButton) parent.findViewById(R.id.mic_button);
		final ImageButton infoButton = (ImageButton) parent.findViewById(R.id.info_button);

		// The initial join image reflects the current chat state (the disconnect image while in
		// chat, the connect image otherwise); mHandler changes it later on status callbacks.
		boolean join = LanrodexHelper.getInstance().isInChat();
		if (join) {
			joinButton.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/disconnect_off.png", baseActivity));
		} else {
			joinButton.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/connect_off.png", baseActivity));
		}
		joinButton.setScaleType(ScaleType.CENTER_INSIDE);
		mic.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/ptt_off.png", baseActivity));
		mic.setScaleType(ScaleType.CENTER_INSIDE);

		infoButton.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/info_off.png", baseActivity));
		infoButton.setScaleType(ScaleType.CENTER_INSIDE);
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActionHandler.getInstance().handleAction(baseActivity, Session.getInstance().getCurrentModule(), WebSocketClient.getInstance().getVoiceInfoAction());
			}

		});
		// updateControls registers the helper callbacks before the automatic join below, so any
		// change the helper reports after registration is routed to mHandler.
		updateControls(baseActivity, module);
		repopulateParticipantList(baseActivity);
		CharBuilder.getInstance().populateCharData(baseActivity, module, baseActivity.getDecorView());

		// When not yet in chat, the screen joins automatically and mutes at once, so the user
		// starts silent until holding the mic button.
		if (!LanrodexHelper.getInstance().isInChat()) {
			LanrodexHelper.getInstance().join(baseActivity, module);
			LanrodexHelper.getInstance().mute();
		}

		// Progress ends only after every step above has run; if any of them throws, the listener
		// is not called.
		if (endProgressCallBackListener != null) {
			endProgressCallBackListener.onProgressEnd();
		}
		
	}

	/**
	 * Static handler shared by every build. A message with null obj does nothing. Only status
	 * messages carry "online", so participant messages skip the image update and just rebuild the
	 * list.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != msg.obj) {
				BaseActivity baseActivity = (BaseActivity) msg.obj;

				final ImageButton joinButton = (ImageButton) baseActivity.findViewById(R.id.join_button);
				if (joinButton != null && msg.getData().containsKey("online")) {
					boolean online = msg.getData().getBoolean("online");
					if (online) {
						joinButton.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/disconnect_off.png", baseActivity));
					} else {
						joinButton.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/connect_off.png", baseActivity));
					}
				}

				repopulateParticipantList(baseActivity);
			}
		};
	};

	/**
	 * Synchronized on the class. It builds a fresh adapter over the helper's current participant
	 * list each time, and does nothing when the activity has no participant_list view.
	 */
	public static synchronized void repopulateParticipantList(BaseActivity baseActivity) {

		List<LanrodexParticipant> participants = LanrodexHelper.getInstance().getParticipants();
		ListView listView = (ListView) baseActivity.findViewById(R.id.participant_list);

		if (listView != null) {
			LanrodexListAdapter adapter = new LanrodexListAdapter(baseActivity, participants);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Each call registers a new pair of callbacks with LanrodexHelper. Both only post to mHandler,
	 * so views are touched inside handleMessage rather than in the callbacks.
	 */
	private void updateControls(final BaseActivity baseActivity, final Modules module) {
		
		final ImageButton joinButton = (ImageButton) baseActivity.findViewById(R.id.join_button);
		final ImageButton mic = (ImageButton) baseActivity.findViewById(R.id.mic_button);
		LanrodexHelper.getInstance().registerListener(new OnParticipantChange() {

			@Override
			public void onChange() {
				// Participant changes send a message with no data, so handleMessage only rebuilds
				// the list.
				Message msg = new Message();
				msg.obj = baseActivity;
				mHandler.sendMessage(msg);
			}

		});

		LanrodexHelper.getInstance().registerStatusChange(new OnStatusChange() {

			@Override
			public void onChange(boolean active) {

				// Status messages carry the active flag under "online", which selects the
				// disconnect or connect image for the join button.
				Message msg = new Message();
				msg.obj = baseActivity;
				msg.getData().putBoolean("online", active);
				mHandler.sendMessage(msg);
			}
		});

		mic.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Press and hold: ACTION_DOWN unmutes and shows the ptt_on image. ACTION_UP or
				// ACTION_CANCEL mutes again, so a cancelled gesture also ends speaking. Other
				// actions such as ACTION_MOVE change nothing.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					LanrodexHelper.getInstance().unmute();
					mic.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/ptt_on.png", baseActivity));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
					LanrodexHelper.getInstance().mute();
					mic.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("lanrodex/ptt_off.png", baseActivity));
				}

				// Returning false lets the ImageButton's own touch handling run too; as a
				// clickable view it keeps receiving the later UP or CANCEL events.
				return false;
			}

		});

		joinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles membership: in chat it mutes and then quits; otherwise it joins and
				// mutes immediately. The join image is not changed here but follows the status
				// callback through mHandler.
				if (LanrodexHelper.getInstance().isInChat()) {
					LanrodexHelper.getInstance().mute();
					LanrodexHelper.getInstance().quit();

				} else {
					LanrodexHelper.getInstance().join(baseActivity, module);
					LanrodexHelper.getInstance().mute();
				}
			}
		});
	}

}
