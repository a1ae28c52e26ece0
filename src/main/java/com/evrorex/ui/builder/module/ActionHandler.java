package com.evrorex.ui.builder.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.mapv2.MapConfiguration;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.ButtonActionItemInfo;
import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CalendarHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.FeedSliderHelper;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.NoteBuilder;
import com.evrorex.service.util.ShareHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.NotificationHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

public class ActionHandler {

	public static final String MODULE_NEW_NOTE = "module://newNote";
	public static final String MODULE_PREVIOUS_ITEM = "module://previousItem";
	public static final String MODULE_NEXT_ITEM = "module://nextItem";
	public static final String MODULE_TOGGLE_BOOKMARK = "module://toggleBookmark";
	public static final String MODULE_PREVIOUS_NOTE = "module://previousNote";
	public static final String MODULE_NEXT_NOTE = "module://nextNote";
	public static final String MODULE_DELETE_NOTE = "module://deleteNote";
	public static final String MODULE_AUDIO_PLAY_PAUSE = "module://audioplaypause";
	public static final String MODULE_AUDIO_STOP = "module://audiostop";
	public static final String MODULE_SEND_NOTE_AS_ATTACHMENT = "module://sendNoteAsAttachment";
	public static final String MODULE_SEND_NOTE_AS_INLINE_TEXT = "module://sendNoteAsInlineText";
	public static final String MODULE_SHAREARTICLE = "module://sharearticle";
	public static final String EVROREX_SHAREARTICLE = "evrorex://sharearticle";
	public static final String REFRESH_FEED = "module://refreshFeed";
	public static final String EVROREX_PUSHMODULE = "evrorex://pushModule";
	public static final String EVROREX_LAUNCHFORM = "evrorex://launchform/";
	public static final String EVROREX_EXECUTE_JAVASCRIPT = "evrorex://executeJavascript/";
	public static final String EVROREX_SAVE_GLOBAL_DICTIONARY= "evrorex://saveValueToGlobalDictionary/";
	public static final String MODULE_REMOTE_BOOKMARK_SYNC = "module://remoteBookmarkSync";
	public static final String MODULE_SWITCH_TO_MAP = "module://switchToMap";
	public static final String TOGGLE_TERRITORY = "module://toggleTerritory";
	public static final String TOGGLE_RESOURCE_2 = "module://toggleResource2";
	public static final String TOGGLE_RESOURCE_3 = "module://toggleResource3";
	public static final String TOGGLE_RESOURCE_4 = "module://toggleResource4";
	public static final String TOGGLE_FACILITIES = "module://toggleFacilities";
	public static final String TOGGLE_GRID = "module://toggleGrid";
	public static final String EVROREX_ADD_CALENDAR_EVENT = "evrorex://addCalendarEvent/";
	public static final String MODULE_ADD_CALENDAR_EVENT = "module://addCalendarEvent/";
	public static final String EVROREX_CREATE_NOTE_NOTES="evrorex://createNote/notes";
	public static final String MODULE_EMAIL_PDF="module://emailpdf";
	public static final String MODULE_VIEW_FORM_RESULTS = "module://viewformresults";
	public static final String MODAL_MODULE = "evrorex://launchmodalmodule/";
	public static final String MODAL_MODULE_SELECT_CHARACTER = "evrorex://launchModalModule/selectCharacter";
	public static final String EVROREX_SELECT_CHARACTER = "evrorex://selectCharacter/";
	public static final String CUSTOMMAP = "custommap";
	public static final String MODULE_LAUNCH_FEED_SLIDER_CONFIG = "module://launchFeedSliderConfig";
	public static final String MODULE_PRINT_PDF="module://printpdf";
	public static final String EVROREX_EMAIL_PDF="evrorex://emailPdf";
	public static final String EVROREX_CREATE_NEW_MODULE="evrorex://createNewModule/";
	public static final String EVROREX_TOGGLE_BOOKMARK = "evrorex://toggleBookmark";
	public static final String MODULE_TCTMD_COMMENT = "module://viewComments/tctmdCommentProvider";
	public static final String EVROREX_TCTMD_COMMENT = "evrorex://viewComments/tctmdCommentProvider";
	public static final String EVROREX_EXECUTE_URL = "evrorex://executeUrl/";
	public static final String EVROREX_SWITCH_TO_MODULE = "evrorex://switchToModule/";

	/**
	 * Unlike the other action strings this one is not final; it is matched as a prefix and
	 * followed by the encoded prompt title and options.
	 */
	public static String PROMPT_ACTION = "evrorex://promptOptions/";

	/**
	 * Created eagerly when the class loads; the class keeps no per-instance state, so every caller
	 * shares this one object.
	 */
	private static ActionHandler instance = new ActionHandler();

	private ActionHandler() {
		super();
	}

	public static ActionHandler getInstance() {
		return instance;
	}

	private static final String[] ALL_SUPPORTED_ACTIONS = { MODULE_SEND_NOTE_AS_INLINE_TEXT, MODULE_SEND_NOTE_AS_ATTACHMENT, EVROREX_SHAREARTICLE, MODULE_SHAREARTICLE, EVROREX_PUSHMODULE,
	EVROREX_EXECUTE_JAVASCRIPT, EVROREX_SAVE_GLOBAL_DICTIONARY, MODULE_NEXT_ITEM, MODULE_PREVIOUS_ITEM, EVROREX_TOGGLE_BOOKMARK, MODULE_TOGGLE_BOOKMARK, 
	EVROREX_CREATE_NOTE_NOTES, MODULE_REMOTE_BOOKMARK_SYNC, MODULE_DELETE_NOTE, MODULE_NEW_NOTE, MODULE_ADD_CALENDAR_EVENT, EVROREX_ADD_CALENDAR_EVENT,
	MODULE_PREVIOUS_NOTE, MODULE_NEXT_NOTE, MODULE_AUDIO_PLAY_PAUSE, MODULE_VIEW_FORM_RESULTS, MODAL_MODULE_SELECT_CHARACTER, EVROREX_SELECT_CHARACTER,
	MODAL_MODULE, MODULE_AUDIO_STOP, PROMPT_ACTION, EVROREX_EMAIL_PDF, MODULE_EMAIL_PDF, MODULE_SWITCH_TO_MAP, MODULE_LAUNCH_FEED_SLIDER_CONFIG, REFRESH_FEED,
	EVROREX_LAUNCHFORM, TOGGLE_TERRITORY, TOGGLE_RESOURCE_2, TOGGLE_RESOURCE_3, TOGGLE_RESOURCE_4, TOGGLE_FACILITIES, TOGGLE_GRID, MODULE_TCTMD_COMMENT,
	EVROREX_TCTMD_COMMENT, EVROREX_CREATE_NEW_MODULE, EVROREX_EXECUTE_URL, EVROREX_SWITCH_TO_MODULE };

	/**
	 * Checked before the supported list, so an action listed here is rejected even if it would
	 * also match a supported entry.
	 */
	private static final String[] ALL_UNSUPPORTED_ACTIONS = { MODULE_PRINT_PDF };

	/**
	 * Returns false for null or blank input, false for any exact (case-insensitive) match in the
	 * unsupported list, and true when the action equals or starts with a supported entry,
	 * comparing in lower case.
	 */
	public boolean isSupported(String action) {
		boolean supported = false;
		if (action == null || action.trim().length() == 0) {
			return false;
		}

		for (String unsupported : ALL_UNSUPPORTED_ACTIONS) {
			if (action.equalsIgnoreCase(unsupported)) {
				return false;
			}
		}

		for (String cmd : ALL_SUPPORTED_ACTIONS) {
			// The prefix test needs indexOf to be 0, so a supported string found later in the
			// action does not count.
			if (action.equalsIgnoreCase(cmd) || action.toLowerCase().indexOf(cmd.toLowerCase()) == 0) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * Runs the module's "genericAction" entry from its generic dictionary when it is present and
	 * not blank; otherwise the module is opened as a normal request with an unknown navigation
	 * location.
	 */
	public void handle(final BaseActivity baseActivity, final Modules module) {
		if (module.getGenericDictionary().containsKey("genericAction")) {
			// The cast assumes the dictionary value is a String; any other type throws
			// ClassCastException here.
			String action = (String) module.getGenericDictionary().get("genericAction");
			if (action != null && action.trim().length() > 0) {
				handleAction(baseActivity, module, action);
			} else {
				RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.unknown));
			}
		} else {
			RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.unknown));
		}
	}

	/**
	 * Shows a single-choice list dialog built from buttonItems; promptTitle may be null, in which
	 * case the localized "please_select_message" text is used.
	 */
	public void handleOptions(final BaseActivity baseActivity, final Modules module, final String promptTitle, final List<ButtonActionItemInfo> buttonItems) {
		AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity);
		String title = (promptTitle != null) ? promptTitle : ConfigHelper.localize("please_select_message");
		alert.setTitle(title);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				((ABApplication) baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
				// The clicked index maps straight into buttonItems, which is the same list the
				// adapter shows, so positions line up.
				String action = buttonItems.get(item).getAction();
				dialog.dismiss();
				// The chosen item's action goes back through handleAction, so an item may itself
				// open another prompt or any other supported action.
				handleAction(baseActivity, module, action);
			}
		};
		ToolbarButtonActionItemInfoAdapter adapter = new ToolbarButtonActionItemInfoAdapter(baseActivity, android.R.layout.select_dialog_item, buttonItems);
		// Passing -1 leaves no item preselected, so the listener fires only when the user taps a
		// row.
		alert.setSingleChoiceItems(adapter, -1, listener);
		alert.show();
	}

	/**
	 * Null or blank actions, and actions rejected by isSupported, do nothing. Otherwise exactly
	 * one branch runs, chosen in the order written, so a prefix branch placed earlier wins over a
	 * later, longer entry with the same start.
	 */
	public void handleAction(final BaseActivity baseActivity, final Modules module, String action) {
		if (action != null && action.trim().length() != 0) {

			String customAction = "";
			if (action.indexOf(EVROREX_CREATE_NEW_MODULE) == 0) {
				customAction = action.substring(EVROREX_CREATE_NEW_MODULE.length());
				action = EVROREX_CREATE_NEW_MODULE;
			}

			if (isSupported(action)) {
				// Read once before dispatch; may be null, and branches that pass it on hand it
				// over unchecked.
				final FeedStoryModel story = Session.getInstance().getCurrentStory();
				Log.i("ToolbarButtonListener", action);
				if (action.equalsIgnoreCase(EVROREX_SHAREARTICLE) || action.equalsIgnoreCase(MODULE_SHAREARTICLE)) {
					ShareHelper helper = new ShareHelper(baseActivity, module, false);
					helper.doShare();
				} else if (action.equalsIgnoreCase(EVROREX_EMAIL_PDF) || action.equalsIgnoreCase(MODULE_EMAIL_PDF) || action.equalsIgnoreCase(MODULE_PRINT_PDF)) {
					ShareHelper helper = new ShareHelper(baseActivity, module, false);
					helper.doShareAttachment(baseActivity, module, story, ".pdf");
				} else if (action.equalsIgnoreCase(MODULE_AUDIO_PLAY_PAUSE)) {
					if (story != null) {
						Map<String, Object> storyData = story.getData();
						// Playback is only toggled when the story has a non-null "link" entry;
						// with no story or no link the action is silently ignored.
						if (storyData.containsKey("link") && storyData.get("link") != null) {
							ABApplication app = (ABApplication) baseActivity.getApplication();
							if (app.isMediaPlaying()) {
								app.pauseMedia();
							} else {
								String url = "";
								// The link is either a plain string or a map whose "value" entry
								// is the URL, e.g. {"value": "u"} gives url "u"; a link of any
								// other type leaves url as "".
								if (storyData.get("link") instanceof String) {
									url = url + storyData.get("link");
								} else if (storyData.get("link") instanceof Map) {
									url = url + ((Map<String, Object>) storyData.get("link")).get("value");
								}
								app.playPauseMedia(url);
							}
						}
					}
				} else if (action.equalsIgnoreCase(MODULE_AUDIO_STOP)) {
					ABApplication app = (ABApplication) baseActivity.getApplication();
					app.stopMedia();
				} else if (action.indexOf(EVROREX_CREATE_NOTE_NOTES) == 0) {
					NoteBuilder.buildNote(baseActivity, module, story);
				} else if (action.equalsIgnoreCase(MODULE_NEW_NOTE)) {
					NoteBuilder.buildNote(baseActivity, module, null);
				} else if (action.equalsIgnoreCase(EVROREX_TOGGLE_BOOKMARK) || action.equalsIgnoreCase(MODULE_TOGGLE_BOOKMARK)) {
					boolean isBookmarked = BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.bookmark);
					if (isBookmarked) {
						NotificationHelper.shortToast(ConfigHelper.localize("removing_a_bookmark_message"));
						BookmarkHelper.removeBookmark(baseActivity, story, module, BookmarkType.bookmark);
					} else {
						NotificationHelper.shortToast(ConfigHelper.localize("adding_a_bookmark_message"));
						BookmarkHelper.addBookmark(baseActivity, story, module, BookmarkType.bookmark);
					}
					// After the bookmark changes, the visible buttons are rebuilt so the toggle
					// shows the new state: the bottom toolbar for non-Holo bars, or the action bar
					// menu otherwise.
					if (ActionBarBuilder.getInstance().isHolo() == false) {
						try {
							LinearLayout bottomSection = (LinearLayout) baseActivity.findViewById(R.id.toolbar_container);
							HashSet<String> locations = new HashSet<String>();
							// Only the detail nav bar and detail toolbar button locations are
							// rebuilt, using a fresh empty global dictionary.
							locations.add(ButtonInfo.ButtonLocation.detailNavBar.toString());
							locations.add(ButtonInfo.ButtonLocation.detailToolBar.toString());
							CompactMap<String, Object> globalDictionary = new CompactMap<String, Object>();
							ToolbarBuilder.getInstance().build(baseActivity, bottomSection, locations, module.getButtonSetId(),
							Session.getInstance().getCurrentStory(), globalDictionary);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					} else {
						ActionBarBuilder.getInstance().refreshMenu(baseActivity);
					}

				} else if (action.indexOf(MODULE_ADD_CALENDAR_EVENT) == 0 || action.indexOf(EVROREX_ADD_CALENDAR_EVENT) == 0) {
					// Strips whichever of the two calendar prefixes matched and URL-decodes the
					// rest; the decoded text is what CalendarHelper receives as the event
					// description.
					action = ABUrlEncoder.decode(action.substring((action.indexOf(MODULE_ADD_CALENDAR_EVENT) == 0 ? MODULE_ADD_CALENDAR_EVENT : EVROREX_ADD_CALENDAR_EVENT).length()));
					NotificationHelper.shortToast(ConfigHelper.localize("adding_to_calendar_message"));
					CalendarHelper.addCalendarEvent(baseActivity, action);
				} else if (action.indexOf(PROMPT_ACTION) == 0) {
					handlePrompt(baseActivity, module, action);
				} else if (action.equalsIgnoreCase(MODULE_PREVIOUS_ITEM)) {
					int storyPosition = Session.getInstance().getStoryPosition();
					final FeedInfo feedInfo = Session.getInstance().getFeedInfo();

					// Moving back from position 0 is a no-op; otherwise the story one place
					// earlier is loaded and shown in detail.
					if (storyPosition > 0) {
						storyPosition--;
						showStory(baseActivity, module, storyPosition, feedInfo);
					}
				} else if (action.equalsIgnoreCase(MODULE_NEXT_ITEM)) {
					int storyPosition = Session.getInstance().getStoryPosition();
					final FeedInfo feedInfo = Session.getInstance().getFeedInfo();

					// Stops at the last story: with 5 stories, position 4 stays put and positions
					// 0 to 3 advance by one.
					if (storyPosition < feedInfo.getStories().size() - 1) {
						storyPosition++;
						showStory(baseActivity, module, storyPosition, feedInfo);
					}
				} else if (action.equalsIgnoreCase(MODULE_PREVIOUS_NOTE)) {
					int storyPosition = Session.getInstance().getStoryPosition();
					final FeedInfo feedInfo = Session.getInstance().getFeedInfo();
					
					// Same bounds as previous item, but the session is updated directly and the
					// note editor is opened for the story instead of the detail view.
					if (storyPosition > 0) {
						storyPosition--;
						FeedStoryModel pStory = feedInfo.getStory(storyPosition);
						Session.getInstance().setCurrentStory(storyPosition, pStory);

						NoteBuilder.buildNote(baseActivity, module, pStory);
					}
				} else if (action.equalsIgnoreCase(MODULE_NEXT_NOTE)) {
					int storyPosition = Session.getInstance().getStoryPosition();
					final FeedInfo feedInfo = Session.getInstance().getFeedInfo();

					// With 5 stories, position 4 does nothing; positions 0 to 3 move to the next
					// story and open it as a note.
					if (storyPosition < feedInfo.getStories().size() - 1) {
						storyPosition++;
						FeedStoryModel nStory = feedInfo.getStory(storyPosition);
						Session.getInstance().setCurrentStory(storyPosition, nStory);
						NoteBuilder.buildNote(baseActivity, module, nStory);
					}
				} else if (action.equalsIgnoreCase(MODULE_DELETE_NOTE)) {
					handleNoteRemove(baseActivity, module, story);
				} else if (action.equalsIgnoreCase(MODULE_SEND_NOTE_AS_ATTACHMENT)) {
					NoteBuilder.shareNoteAttachment(baseActivity, module, story);
				} else if (action.equalsIgnoreCase(MODULE_SEND_NOTE_AS_INLINE_TEXT)) {
					NoteBuilder.shareNote(baseActivity, module, story);
				} else if (action.indexOf(EVROREX_PUSHMODULE) == 0) {
					action = action.substring(EVROREX_PUSHMODULE.length() + 1);
					final Modules buttonModule = Session.getInstance().getModuleByRouteId(action);
					RequestProcessor.getInstance().request(baseActivity, new RequestInfo(buttonModule, SLNavigationLocation.unknown));
				} else if (action.indexOf(EVROREX_EXECUTE_JAVASCRIPT) == 0) {
					// The HTML cache is cleared before any script runs, even when no WebView is
					// found.
					IOHelper.clearHtmlCache(baseActivity);
					WebView webview = (WebView) baseActivity.findViewById(R.id.webview);
					if (webview != null) {
						// After removing the prefix the rest is split on "/" and only the second
						// segment is run, e.g. "x/doIt()" runs "javascript:doIt()"; a rest with no
						// "/" runs nothing.
						action = action.replace(EVROREX_EXECUTE_JAVASCRIPT, "");
						String[] parts = action.split("/");
						if (parts.length > 1) {
							webview.loadUrl("javascript:" + parts[1]);
						}
					}
				} else if (action.equalsIgnoreCase(MODULE_REMOTE_BOOKMARK_SYNC)) {
					// A logged-out user gets a login prompt carrying this action, instead of a
					// sync.
					if (AuthHelper.isLoggedIn() == false) {
						NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
						AuthHelper.showAuth(baseActivity, "login", action);
					} else {
						BookmarkHelper.syncBookmarks(baseActivity);
					}
				} else if (action.equalsIgnoreCase(MODULE_SWITCH_TO_MAP)) {
					final Modules currentModule = Session.getInstance().getCurrentModule();
					// Only a current module of type "custommap" opens the map activity; other
					// module types ignore this action.
					if (CUSTOMMAP.equalsIgnoreCase(currentModule.getModuleType())) {
						Intent intent = IntentFactory.getMapActivity();
						intent.putExtra("requestInfo", new RequestInfo(currentModule, SLNavigationLocation.detail));
						baseActivity.startActivity(intent); // launches the map activity
					}
				} else if (action.equalsIgnoreCase(MODULE_LAUNCH_FEED_SLIDER_CONFIG)) {
					FeedSliderHelper.showDialog(baseActivity);
				} else if (action.equalsIgnoreCase(REFRESH_FEED)) {
					final Modules currentModule = Session.getInstance().getCurrentModule();
					// The enum is turned into its string form so it can be compared, ignoring
					// case, with the module's type string.
					if (("" + SLModuleType.ps2map).equalsIgnoreCase(currentModule.getModuleType())) {
						// The map refresh receives the current story's data, or null when no story
						// is selected.
						Map<String, Object> data = null;
						if (story != null) {
							data = story.getData();
						}
						try {
							MapConfiguration mapConfiguration = MapManager.getInstance().getMapConfiguration(currentModule);
							PS2MapBuilder.getInstance().getControlDataAndRoute(baseActivity, data, mapConfiguration, currentModule);
						} catch (Exception e) {
							// Errors while loading the map configuration or control data are
							// logged and not rethrown, so the screen stays as it was.
							Log.e("HandleAction", e.getMessage(), e);
						}
					} else {
						// Any other module type reloads its story slider, with true passed as the
						// third argument, against the activity's decor view.
						FeedSliderBuilder.getInstance().repopulateStories(baseActivity, currentModule, true, baseActivity.getDecorView());
					}
				} else if (action.equalsIgnoreCase(TOGGLE_RESOURCE_2)) {
					// Each resource toggle passes its own fixed number to PS2MapBuilder.toggle;
					// facilities use 1.
					PS2MapBuilder.getInstance().toggle(baseActivity, 2);
				} else if (action.equalsIgnoreCase(TOGGLE_RESOURCE_3)) {
					PS2MapBuilder.getInstance().toggle(baseActivity, 3);
				} else if (action.equalsIgnoreCase(TOGGLE_RESOURCE_4)) {
					PS2MapBuilder.getInstance().toggle(baseActivity, 4);
				} else if (action.equalsIgnoreCase(TOGGLE_FACILITIES)) {
					PS2MapBuilder.getInstance().toggle(baseActivity, 1);
				} else if (action.equalsIgnoreCase(TOGGLE_TERRITORY)) {
					PS2MapBuilder.getInstance().toggleControl(baseActivity);
				} else if (action.equalsIgnoreCase(TOGGLE_GRID)) {
					PS2MapBuilder.getInstance().toggleGrid(baseActivity);
				} else if (action.equalsIgnoreCase(MODAL_MODULE_SELECT_CHARACTER)) {
					BaseActivity.selectCharacter(baseActivity);
				} else if (action.equalsIgnoreCase(EVROREX_SELECT_CHARACTER)) {
					BaseActivity.finalizeSelectCharacter(baseActivity);
				} else if (action.toLowerCase().indexOf(MODAL_MODULE.toLowerCase()) == 0) {
					// The route id is whatever follows the prefix; the prefix match above ignores
					// case, but the substring only uses the prefix length.
					String routeId = action.substring(MODAL_MODULE.length());
					BaseActivity.modalModule(baseActivity, routeId);
				} else if (action.toLowerCase().indexOf(EVROREX_LAUNCHFORM.toLowerCase()) == 0) {
					JavaScriptInterface js = new JavaScriptInterface(baseActivity, null);
					// A JavaScriptInterface is built with a null second argument just to reach
					// launchForm, which gets the text after the prefix.
					js.launchForm(module, action.substring(EVROREX_LAUNCHFORM.length()));
				} else if (action.toLowerCase().indexOf(MODULE_VIEW_FORM_RESULTS.toLowerCase()) == 0) {
					try {
						ActionBarBuilder.getInstance().triggerDetail(baseActivity);
					} catch (Exception e) {
						Log.e("ModuleBuilder", e.getMessage(), e);
					}
				} else if (action.equalsIgnoreCase(EVROREX_CREATE_NEW_MODULE)) {
					// Expects "type/urlPart/.../title/subHeading/cacheTime/format/templateId";
					// with 5 or fewer segments nothing happens. Example: "list/a/b/T/S/60/JSON/3"
					// gives type "list", URL "a/b", title "T", subheading "S", cache time "60",
					// format "JSON", template id "3".
					String[] parts = customAction.split("/");
					int length = parts.length;
					if (length > 5) {

						StringBuilder feedUrl = new StringBuilder();
						// Segments between the type and the last five are joined back with "/", so
						// a URL containing "//" survives because split keeps the empty middle
						// segment.
						for (int i = 1; i < length - 5; i++) {
							if (i > 1) {
								feedUrl.append("/");
							}
							feedUrl.append(parts[i]);
						}
						// Any spaces left in the decoded feed URL are turned into '+' before the
						// module is created.
						createNewModule(baseActivity, parts[0], ABUrlEncoder.decode(feedUrl.toString()).replace(' ', '+'), parts[length - 5], parts[length - 4], parts[length - 3],
						parts[length - 2], parts[length - 1]);
					}
				} else if (action.toLowerCase().indexOf((EVROREX_EXECUTE_URL.toLowerCase())) == 0) {
					// The prefix is removed with a case-sensitive replace and the rest is
					// URL-decoded before the request.
					final String finalAction = ABUrlEncoder.decode(action.replace(EVROREX_EXECUTE_URL, ""));

					// The request runs off the UI thread; the response is only logged and nothing
					// is done once it finishes.
					InlineAsyncTask asyncTask = new InlineAsyncTask() {
						@Override
						protected Object doInBackground(Void... params) {
							try {
								String result = HttpClientHelper.getInstance().getDataAsString(finalAction);
								Log.d("executeUrl", finalAction + "->" + result);
							} catch (ABSystemException e) {
								Log.e("handleAction", e.getMessage(), e);
							}
							return null;
						}

						@Override
						protected void onPostExecute(final Object result) {
						}
					};
					asyncTask.execute(new Void[] {});

				} else if (action.toLowerCase().indexOf(EVROREX_SWITCH_TO_MODULE.toLowerCase()) == 0) {
					// The special target "welcome" means the first configured module; any other
					// value is looked up as a route id, and a missing module leads to no
					// navigation.
					final String finalAction = ABUrlEncoder.decode(action.replace(EVROREX_SWITCH_TO_MODULE, ""));
					Modules targetModule = null;
					if ("welcome".equalsIgnoreCase(finalAction)) {
						if (Session.getInstance().getConfig().getModules().size() > 0) {
							targetModule = Session.getInstance().getConfig().getModules().get(0);
						}
					} else {
						targetModule = Session.getInstance().getModuleByRouteId(finalAction);
					}
					if (targetModule != null) {
						RequestProcessor.getInstance().request(baseActivity, new RequestInfo(targetModule, SLNavigationLocation.unknown));
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation in a dialog that cannot be dismissed by back or outside taps; only OK
	 * removes the note bookmark and then rebuilds the note list for the module.
	 */
	private void handleNoteRemove(final BaseActivity baseActivity, final Modules module, final FeedStoryModel story) {
		AlertDialog ad = new AlertDialog.Builder(baseActivity).create();
		ad.setCancelable(false);
		ad.setMessage(ConfigHelper.localize("prompt_remove_note_message"));
		ad.setButton(AlertDialog.BUTTON_POSITIVE, ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ABApplication app = (ABApplication) baseActivity.getApplication();
				app.playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
				BookmarkHelper.removeBookmark(baseActivity, story, module, BookmarkType.note);
				dialog.dismiss();
				try {
					// A failure to work out the module type or rebuild the list is ignored; the
					// note has already been removed at this point.
					SLModuleType type = ConvertHelper.getModuleType(module);
					BookmarkFeedListBuilder.getInstance().build(baseActivity, module, type, SLNavigationLocation.unknown, BookmarkType.note);
				} catch (ABSystemException e) {
				}

			}
		});
		ad.setButton(AlertDialog.BUTTON_NEGATIVE, ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ABApplication app = (ABApplication) baseActivity.getApplication();
				app.playContextMedia("UI_MENU_BACK");
				dialog.dismiss();
			}
		});
		ad.show();
	}

	/**
	 * Loads the story at storyPosition into the session and opens the module's detail view. The
	 * caller must already have checked that the position is in range.
	 */
	private void showStory(final BaseActivity baseActivity, final Modules module, int storyPosition, final FeedInfo feedInfo) {
		FeedStoryModel story = feedInfo.getStory(storyPosition);
		try {
			// The feed's copy of the story is replaced by the one ConfigService returns; if that
			// call throws, the feed's copy is used unchanged.
			story = ConfigService.getInstance().getFeedStory(baseActivity, story, storyPosition, module);
		} catch (ABSystemException e1) {
		}
		// The session must be updated before the request so the detail view renders the new story.
		Session.getInstance().setCurrentStory(storyPosition, story);
		RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.detail));
	}

	/**
	 * Parses "promptOptions/<title>/<action>|<label>/..." where each part is URL-encoded; at least
	 * a title and one option segment are needed, and option segments without both an action and a
	 * label are skipped.
	 */
	private void handlePrompt(final BaseActivity baseActivity, final Modules module, final String action) {
		String[] options = action.substring(PROMPT_ACTION.length()).split("/");
		if (options.length >= 2) {
			String promptTitle = ABUrlEncoder.decode(options[0]);
			List<ButtonActionItemInfo> buttonItems = new ArrayList<ButtonActionItemInfo>();
			for (int i = 1; i < options.length; i++) {
				// The pipe is escaped because split takes a regular expression, in which a bare
				// "|" would match the empty string.
				String[] itemDef = options[i].split("\\|");
				if (itemDef.length >= 2) {
					String subAction = ABUrlEncoder.decode(itemDef[0]);
					// The delete-note option is dropped unless the current story is stored as a
					// note, so the menu never offers to delete something that is not saved.
					if (MODULE_DELETE_NOTE.equalsIgnoreCase(subAction)) {
						final FeedStoryModel story = Session.getInstance().getCurrentStory();
						boolean isBookmarked = BookmarkHelper.isBookmarked(baseActivity, story, module, BookmarkType.note);
						if (!isBookmarked) {
							continue;
						}
					}
					ButtonActionItemInfo item = new ButtonActionItemInfo();
					item.setAction(subAction);
					item.setTitle(ABUrlEncoder.decode(itemDef[1]));
					buttonItems.add(item);
				}
			}
			// If every option was filtered out, no dialog is shown at all.
			if (buttonItems.size() > 0) {
				handleOptions(baseActivity, module, promptTitle, buttonItems);
			}
		}
	}

	/**
	 * Builds a temporary module from action parameters, stores it in the session's module list and
	 * opens it; the feed URL template is filled from the current module's generic dictionary, so a
	 * current module must be set.
	 */
	public static void createNewModule(BaseActivity activity, String sModuleType, String feedUrl, String feedTitle, String subHeading, String sCacheTime, String sFeedFormat,
	String sTemplateId) {
		final String decodedSubHeading = ABUrlEncoder.decode(subHeading);
		final String decodedFeedUrl = TemplateParser.getInstance().parse(feedUrl, Session.getInstance().getCurrentModule().getGenericDictionary());
		// cacheTime and templateId are parsed with 0 passed as the fallback value.
		final int cacheTime = ConvertHelper.stringToInt(sCacheTime, 0);
		// The format is matched by name ignoring case; an unmatched or null name keeps JSON.
		SLFeedFormat feedFormat = SLFeedFormat.JSON;
		for (SLFeedFormat format : EnumUtils.getEnumList(SLFeedFormat.class)) {
			if (format.toString().equalsIgnoreCase(sFeedFormat)) {
				feedFormat = format;
				break;
			}
		}
		int templateId = ConvertHelper.stringToInt(sTemplateId, 0);

		final Modules newModule = new Modules();
		// All modules made here share the cache id "tempmodule" and module id -1, which the loop
		// below relies on to find an earlier one.
		newModule.setModuleId(-1);
		newModule.setCacheId("tempmodule");
		newModule.setModuleType(sModuleType);
		newModule.setFeedUrl(decodedFeedUrl);
		newModule.setFeedFormat(feedFormat);

		newModule.setCacheTime(cacheTime);
		newModule.setSubHeading(decodedSubHeading);
		newModule.setTemplateId(templateId);

		// Removes at most one earlier temporary module, so the list holds only the newest; the
		// break right after remove keeps the loop from going on over a list it has just changed,
		// which would throw ConcurrentModificationException.
		for (Modules module : Session.getInstance().getConfig().getModules()) {
			if (newModule.getCacheId().equals(module.getCacheId())) {
				Session.getInstance().getConfig().getModules().remove(module);
				break;
			}
		}
		// The new module is added before the request so it can be found in the session's module
		// list while it is open.
		Session.getInstance().getConfig().getModules().add(newModule);
		final RequestInfo requestInfo = new RequestInfo(newModule, SLNavigationLocation.unknown);
		RequestProcessor.getInstance().request(activity, requestInfo);
	}

}
