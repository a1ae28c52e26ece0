/*
 * Builds the note editor screen for a story or a new note, and sets up how its text is saved and
 * shared. buildNote either fills the activity directly or, with a holo action bar, defers the same
 * work to a detail fragment's populate. executeNotepad then works out the note key and starting
 * text, bookmarks the story as a note, fills the editor and registers resume and pause callbacks.
 * Note text lives in shared preferences under "note_" plus the module cache id and story id. The
 * save and share methods read and write that same key.
 */
package com.evrorex.service.util;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.ChromeBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.OnActivityStateChange;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.notes.NotepadActivity;

import java.io.File;
import java.util.Map;

public class NoteBuilder {

	public static void buildNote(final BaseActivity activity,
			final Modules module, final FeedStoryModel story) {
		// Non-holo case: the activity's own content view holds the editor, so no fragment and no
		// progress listener are passed on.
		if (!ActionBarBuilder.getInstance().isHolo()) {
			activity.setContentView(R.layout.notepad);
			try {
				ChromeBuilder.getInstance().build(activity, module,
						SLNavigationLocation.detail, module.getTabTitle());
			} catch (ABSystemException e) {
				Log.e("buildNote", e.getMessage(), e);
			}
			executeNotepad(activity, null, module, story, null);
		} else {
			// Holo case: the editor is set up only when the fragment is populated, with the
			// fragment's own module, and endProgress is called once setup finishes.
			GenericDetailFragment fragment = new GenericDetailFragment() {
				@Override
				@TargetApi(11)
				public void populate(Bundle savedInstanceState)
						throws ABSystemException {
					executeNotepad((BaseActivity) getActivity(), this,
							this.getModule(), story,
							new OnEndProgressCallBackListener() {
								@Override
								public void onProgressEnd() {
									endProgress();
								}
							});
				}

			};
			fragment.init(module, SLNavigationLocation.detail,
					R.layout.noteedit);
			ActionBarBuilder.getInstance().addDetailFragment(activity, fragment);
		}

	}

	private static void executeNotepad(final BaseActivity activity,
			final GenericDetailFragment fragment, Modules module,
			FeedStoryModel story, OnEndProgressCallBackListener listener) {

		final String storyId;
		final String noteKey;
		final String noteValue;
		// Example: cache id "news" and story id "42" give noteKey "news_42" and the preference key
		// "note_news_42". A story of content type notes reads its stored text, while any other
		// story starts from its detail HTML, rendered and cleaned up.
		if (story != null) {
			// editing existing one
				Map<String, Object> hm = story.getData();
				storyId = "" + hm.get(BookmarkHelper.STORY_ID);
				noteKey = module.getCacheId() + "_" + storyId;
				String contentType = "" + hm.get(BookmarkHelper.CONTENT_TYPE);
				if ("notes".equalsIgnoreCase(contentType)) {
					noteValue = IOHelper.getSharedPreferences("note_" + noteKey,
							"");
				} else {
					SLTemplateModel template = BookmarkHelper
							.getStoryTemplate(story);
					String detailHtml = template.getOptions().getDetailHtml();
					noteValue = HtmlHelper.cleanup(TemplateParser.getInstance().parse(
							detailHtml, story.getData()));
				}

		} else {
			// add new one
			storyId = "" + System.currentTimeMillis();
			// A new note takes the current time in milliseconds as its story id; only a notes
			// module looks up stored text for that key, and the others start empty.
			noteKey = module.getCacheId() + "_" + storyId;
			if ("notes".equalsIgnoreCase(module.getModuleType())) {
				noteValue = IOHelper.getSharedPreferences("note_" + noteKey, "");
			} else {
				noteValue = "";
			}
		}
		FeedStoryModel noteStory = null;
		// Outside the notes module the bookmark goes to the session's current story. Inside it, a
		// minimal story is built with feed id "_notes", content type "notes" and this story id,
		// which sends later edits of it down the stored-text branch above.
		if (!module.getModuleType().equalsIgnoreCase(
				SLModuleType.notes.toString())) {
			noteStory = Session.getInstance().getCurrentStory();
		} else {
			noteStory = new FeedStoryModel();
			noteStory.setData(new CompactMap<String, Object>());
			Map<String, Object> hm = noteStory.getData();
			hm.put(BookmarkHelper.FEED_ID, "_notes");
			hm.put(BookmarkHelper.CONTENT_TYPE, "notes");
			hm.put(BookmarkHelper.STORY_ID, storyId);
		}
		BookmarkHelper.addBookmark(activity, noteStory, module,
				BookmarkType.note);

		final EditText mText = (EditText) activity.findViewById(R.id.note);
		// A missing editor is tolerated here; the resume callback looks it up again and fills it.
		if (mText != null) {
			mText.setText(noteValue);
		}

		OnActivityStateChange changeCallBacks = new OnActivityStateChange() {
			@TargetApi(11)
			@Override
			public void resume() {
				// Stored text wins over the starting text, which is used only when nothing is
				// stored yet. Writing the result back means the first resume stores that starting
				// text.
				String newValue = IOHelper.getSharedPreferences("note_"
						+ noteKey, noteValue);
				IOHelper.writeSharedPreferences("note_" + noteKey, newValue);
				// In fragment mode the editor is looked up in the fragment's view when it has one,
				// and in the activity otherwise.
				EditText mText = fragment != null
						&& fragment.getView() != null ? (EditText)fragment.getView().findViewById(
						R.id.note)
						: (EditText) activity.findViewById(R.id.note);
				if (mText != null && newValue != null) {
					mText.setText(newValue);
				}
			}

			@Override
			public void pause() {

				// Saves through the fragment's view when there is a fragment, then asks the main
				// activity's bookmark fragments to refresh.
				if (fragment == null) {
					saveNote(activity, "note_" + noteKey);
				} else {
					saveNote(fragment, "note_" + noteKey);
				}
				ActionBarBuilder.getInstance().refreshBookmarkFragments(
						ABApplication.getMainActivity());
			}

		};
		// Both the activity and the fragment get the same callbacks; the progress listener runs
		// only in fragment mode, after the editor is filled.
		activity.setOnActivityStateChange(changeCallBacks);
		if (fragment != null) {
			fragment.setOnActivityStateChange(changeCallBacks);
			if (listener != null) {
				listener.onProgressEnd();
			}
		}
	}

	/**
	 * The text is saved as it stands, so clearing the field also clears the saved note.
	 */
	public static void saveNote(BaseActivity activity, String noteKey) {
		// Without an editor on screen nothing is written, and the stored note stays as it was.
		EditText mText = (EditText) activity.findViewById(R.id.note);
		if (mText != null && mText.getText() != null) {

			String noteValue = mText.getText().toString();
			IOHelper.writeSharedPreferences(noteKey, noteValue);
		}
	}

	@TargetApi(11)
	public static void saveNote(final Fragment f, String noteKey) {
		// Does nothing before the fragment has a view.
		if (f != null && f.getView() != null) {
			EditText mText = (EditText) f.getView().findViewById(R.id.note);
			if (mText != null && mText.getText() != null) {
				String noteValue = mText.getText().toString();
				IOHelper.writeSharedPreferences(noteKey, noteValue);
			}
		}
	}

	public String getNote(BaseActivity activity) {
		EditText mText = (EditText) activity.findViewById(R.id.note);
		// Empty string when the screen has no editor.
		return mText == null ? "" : mText.getText().toString();
	}
	@TargetApi(11)
	public String getNote(Fragment fragment) {
		// A null fragment gives an empty string; otherwise the fragment's view must already exist.
		if(fragment==null) return "";
		EditText mText = (EditText) fragment.getView().findViewById(R.id.note);
		return mText == null ? "" : mText.getText().toString();
	}

	/** Saves the screen's note editor before the note is read: the notepad's own, else the one under key. */
	private static void saveEditor(BaseActivity activity, String key) {
		if (activity instanceof NotepadActivity) {
			((NotepadActivity) activity).saveNote();
		} else {
			saveNote(activity, key);
		}
	}

	public static void shareNote(BaseActivity activity, Modules module,
			FeedStoryModel story) {
		if (activity != null) {
			// story must not be null here: its search field becomes the share subject and the
			// stored note the body text.
			Map<String, Object> hm = story.getData();
			// Reads the stored note with the same key layout that executeNotepad writes, after saving the
			// editor of the screen under it.
			String key = "note_" + module.getCacheId() + "_" + hm.get(BookmarkHelper.STORY_ID);
			saveEditor(activity, key);
			String note = IOHelper.getSharedPreferences(key, "");

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					story.getSearchField1());
			intent.putExtra(android.content.Intent.EXTRA_TEXT, note);
			intent.setType("text/plain");
			activity.startActivity(Intent.createChooser(intent, "Send using"));
		}
	}

	public static void shareNoteAttachment(BaseActivity activity,
			Modules module, FeedStoryModel story) {
		if (activity != null && story != null) {
			Map<String, Object> hm = story.getData();
			String key = "note_" + module.getCacheId() + "_"
					+ hm.get(BookmarkHelper.STORY_ID);
			saveEditor(activity, key);
			// The key already starts with "note_", so the file gets a name such as
			// "note_note_news_42.txt". fileName then holds the storage directory, which is created
			// if missing, and finally the file's absolute path.
			String fileName = "note_" + key + ".txt";
			fileName = IOHelper.getExternalStorageDirectory();
			File dir = new File(fileName);
			dir.mkdirs();

			File outputFile = new File(fileName, "note_" + key + ".txt");
			fileName = outputFile.getAbsolutePath();
			String note = IOHelper.getSharedPreferences(key, "");
			IOHelper.writeStorage(fileName, note);

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					story.getSearchField1());
			intent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.parse("file://" + fileName));
			intent.setType("text/plain");
			activity.startActivity(Intent.createChooser(intent, "Send using"));
		}
	}

}
