/*
 * Opens the notepad activity for a story or a new note, and shares a note as text or as a file.
 * showNote works out the note key and starting text and hands them to the notepad inside a
 * RequestInfo. The share methods first save a notepad screen's editor. They then read the note
 * from shared preferences under "note_" plus the module cache id and story id.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.notes.NotepadActivity;

import java.io.File;
import java.util.Map;

public class NoteHelper
{

    public static void showNote(Context context, Modules module, FeedStoryModel story)
    {

        Intent intent = IntentFactory.getNotepadActivity();
        CompactMap<String,String> extras = new CompactMap<String, String>();

        String noteKey;
        String noteValue;
        final String storyId;
        // Example: cache id "news" and story id "42" give noteKey "news_42", and stored text is
        // read from "note_news_42". Only a story of content type notes reads stored text; any
        // other starts from its detail HTML, rendered and cleaned up.
        if (story != null)
        {
            // editing existing one
            Map<String, Object> hm = story.getData();
            storyId = ""+hm.get(BookmarkHelper.STORY_ID);
            noteKey = module.getCacheId() + "_" + storyId;
            String contentType = ""+hm.get(BookmarkHelper.CONTENT_TYPE);
            if("notes".equalsIgnoreCase(contentType))
            {
                noteValue = IOHelper.getSharedPreferences("note_"+noteKey,"");
            }
            else
            {
                SLTemplateModel template = BookmarkHelper.getStoryTemplate(story);
                String detailHtml = template.getOptions().getDetailHtml();
                noteValue = HtmlHelper.cleanup(TemplateParser.getInstance().parse(detailHtml, story.getData()));
            }

        }
        else
        {
            // add new one
            storyId = ""+System.currentTimeMillis();
            // A new note's story id is the current time in milliseconds; only a notes module looks
            // up stored text for it, and the others start empty.
            noteKey = module.getCacheId() + "_" + storyId;

            if("notes".equalsIgnoreCase(module.getModuleType()))
            {
                noteValue = IOHelper.getSharedPreferences("note_"+noteKey,"");
            }
            else
            {
                noteValue = "";
            }
        }
        // The key is passed without the "note_" prefix, which the preference lookups above add.
        extras.put("notekey", noteKey);
        extras.put("storyid", storyId);
        extras.put("notetext", noteValue);

        RequestInfo requestInfo = new RequestInfo(module, SLNavigationLocation.unknown, extras);

        intent.putExtra("requestInfo", requestInfo);
        // If a notepad is already in the task stack, the activities above it are cleared, and
        // because of SINGLE_TOP that instance receives the new intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }


    public static void shareNote(BaseActivity activity, Modules module, FeedStoryModel story)
    {
        if(activity!=null)
        {
            // Only a notepad screen saves its editor before the note is read; on other screens the
            // text last stored is shared.
            if(activity instanceof NotepadActivity)
            {
                ((NotepadActivity)activity).saveNote();
            }
            // story must not be null, even though activity is checked.
            Map<String, Object> hm = story.getData();
            String note = IOHelper.getSharedPreferences("note_"+module.getCacheId()+"_"+hm.get(BookmarkHelper.STORY_ID), "");

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, story.getSearchField1());
            intent.putExtra(Intent.EXTRA_TEXT, note);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, "Send using"));
        }
    }

    public static void shareNoteAttachment(BaseActivity activity, Modules module, FeedStoryModel story)
    {

        if (activity != null)
        {
            if (activity instanceof NotepadActivity)
            {
                ((NotepadActivity) activity).saveNote();
            }

            Map<String, Object> hm = story.getData();
            String key = "note_" + module.getCacheId() + "_" + hm.get(BookmarkHelper.STORY_ID);
            // The key already starts with "note_", so the file gets a name such as
            // "note_note_news_42.txt". fileName is reused for the directory, which is created if
            // missing, and then for the file's absolute path.
            String fileName = "note_"+key+".txt";
            fileName = IOHelper.getExternalStorageDirectory();
            File dir = new File(fileName);
            dir.mkdirs();

            File outputFile = new File(fileName, "note_"+key+".txt");
            fileName = outputFile.getAbsolutePath();
            String note = IOHelper.getSharedPreferences(key, "");
            IOHelper.writeStorage(fileName, note);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, story.getSearchField1());
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, "Send using"));
        }
    }
}
