/*
 * Edits one note that is kept in shared preferences under a key built from the request's "notekey"
 * extra. onCreate reads the saved text, using the "notetext" extra as the fallback argument,
 * records a note bookmark and builds the screen chrome. onPause and onBackPressed write the
 * field's text back and refresh the bookmark fragments, and onResume reloads the stored text into
 * the field. noteKey and noteText are the state these methods share, so onCreate must set noteKey
 * before any of them run.
 */
package com.evrorex.ui.notes;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.ChromeBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.Session;

import java.util.Map;

/**
 * Activity with a Notepad to Write Notes
 * 
 */
public class NotepadActivity
        extends BaseActivity
{
    private String noteKey = "";
    private String noteText = "";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notepad);
        Modules module = Session.getInstance().getCurrentModule();
        RequestInfo requestInfo = (RequestInfo) this.getIntent().getExtras().get("requestInfo");
        // Every later read and write uses this "note_" key, so two requests with the same notekey
        // share one stored note.
        noteKey = "note_" + requestInfo.getExtras().get("notekey");
        noteText = requestInfo.getExtras().get("notetext");
        noteText = IOHelper.getSharedPreferences(noteKey, noteText);
        FeedStoryModel story;
        // Outside the notes module the bookmark refers to the current story; inside it a synthetic
        // story is built whose ID is the story id the note key was made from.
        if (!(module.getModuleType()).equalsIgnoreCase(SLModuleType.notes.toString())) {
            story = Session.getInstance().getCurrentStory();
        } else {
            story = new FeedStoryModel();
            story.setData(new CompactMap<String, Object>());
            Map<String, Object> hm = story.getData();
            hm.put(BookmarkHelper.FEED_ID, "_notes");
            hm.put(BookmarkHelper.CONTENT_TYPE, "notes");
            hm.put(BookmarkHelper.STORY_ID, requestInfo.getExtras().get("storyid"));
        }
        BookmarkHelper.addBookmark(this, story, module, BookmarkType.note);
        EditText mText = (EditText) findViewById(R.id.note);
        mText.setText(noteText);
        // Any failure while building the chrome is caught, so onCreate still finishes with the
        // note text in place. A throwable with no message is swallowed without being logged.
        try {
            ChromeBuilder.getInstance().build(this, module, SLNavigationLocation.detail,
                    module.getTabTitle());
        } catch (Throwable e) {
            if (e != null && e.getMessage() != null) {
                Log.e("ABActivity", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The text is saved before super.onBackPressed starts finishing the activity. onPause then
        // runs and saves the same text again.
        saveNote();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        saveNote();
        super.onPause();
    }

    public void saveNote() {
        EditText mText = (EditText) findViewById(R.id.note);
        // The current text is written as it stands, so clearing the field also clears the saved
        // note.
        if (mText != null && mText.getText() != null) {
            noteText = mText.getText().toString();
            IOHelper.writeSharedPreferences(noteKey, noteText);
            // The bookmark fragments on the main activity are rebuilt after each write, so
            // bookmark lists pick up the new note text.
            ActionBarBuilder.getInstance().refreshBookmarkFragments(ABApplication.getMainActivity());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored value is read and immediately written back under noteKey, with the previous
        // noteText passed as the read's second argument.
        noteText = IOHelper.getSharedPreferences(noteKey, noteText);
        IOHelper.writeSharedPreferences(noteKey, noteText);
        EditText mText = (EditText) findViewById(R.id.note);
        // If the read yields null, the field keeps whatever text it already shows.
        if (mText != null && noteText != null) {
            mText.setText(noteText);
        }
    }

    /**
     * Returns the field's live text, which can differ from the last saved noteText. Returns an
     * empty string when the layout has no note view.
     */
    public String getNote() {
        EditText mText = (EditText) findViewById(R.id.note);
        return mText == null ? "" : mText.getText().toString();
    }
}
