/*
 * Reads JSON with Jackson's streaming parser and takes each object it finds inside an array,
 * either storing it as a row of the SQLite table LOOKUP (parseAndStore) or keeping it as an
 * in-memory map (parse). A stored row holds the feed id, an optional lookup name, a key read from
 * the object at the feed's key path, the object's JSON text and its order in the stream. The
 * nested singleton helper owns that database: it reads rows back by feed and key, by name and key
 * or by name and position, counts rows, and rebuilds a feed's stories with an optional filter.
 * Reads return rows for a feed only after parseAndStore has committed them.
 */
package com.evrorex.service.util.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The two static entry points share no state of their own; the only shared state is the
 * DatabaseHelper singleton.
 */
public class CrudeJsonParser {
    /**
     * The feed is flagged as offloaded before anything else runs, so the flag stays set even when
     * parsing or storing fails.
     */
    public static ArrayList<Map<String, Object>> parseAndStore(SLFeedModel feedModel,
            BufferedReader result) throws JsonParseException, IOException {
        feedModel.setOffloaded(true);
        ArrayList<Map<String, Object>> crudes = new ArrayList<Map<String, Object>>();
        // MappingJsonFactory gives the parser an ObjectCodec, which readValueAsTree and
        // readValueAs need; a parser from a plain JsonFactory throws IllegalStateException on
        // those calls.
        JsonFactory f = new MappingJsonFactory();
        JsonParser jp = f.createParser(result);
        DatabaseHelper db = DatabaseHelper.getInstance();

        // Turn off synchronous writes
        try {
            db.getWritableDatabase().execSQL("PRAGMA synchronous=OFF");
        } catch (Throwable t) {
            Log.e("PRAGMA synchronous=OFF", t.getMessage(), t);
        }

        // Create table
        try {
            // The table is created here too because clear() can drop it, and onCreate runs only
            // when the database file is first created.
            db.getWritableDatabase()
                    .execSQL(
                            "CREATE TABLE IF NOT EXISTS LOOKUP (KEY STRING, NAME STRING, BODY TEXT, FEEDID STRING, POSITION INT)");
        } catch (Exception ex) {
            Log.e("Parse", ex.getMessage(), ex);
        }

        // The insert is compiled once and reused for every object; clearBindings before each use
        // stops values from the previous row carrying over.
        SQLiteStatement stmt = db
                .getWritableDatabase()
                .compileStatement(
                        "INSERT INTO LOOKUP (KEY, NAME, BODY, FEEDID, POSITION) VALUES (?,?,?,?,?) ");

        // Filters
        Set<String> filters = Session.getInstance().getFeedFilters(feedModel.getFeedId());
        ArrayList<StoryFilter> storyFilters = new ArrayList<StoryFilter>();
        for (String filter : filters) {
            StoryFilter storyFilter = StoryParser.getSimpleFilter(filter);
            if (storyFilter != null) {
                storyFilters.add(storyFilter);
            }
        }

        // Declared outside the try so that finally ends the transaction only when the database was
        // opened; null means getWritableDatabase failed.
        SQLiteDatabase database = null;
        long millis = System.currentTimeMillis();
        try {
            database = db.getWritableDatabase();
            database.beginTransaction();

            // Delete all rows of this feed
            try {
                database.execSQL(
                        "DELETE FROM LOOKUP WHERE FEEDID=?", new Object[] {feedModel.getFeedId()});
            } catch (Exception ex) {
                Log.e("Parse", ex.getMessage(), ex);
            }

            Log.e("Parse", "Started parsing "
                    + (feedModel.getLookupName() == null ? feedModel.getFeedId() : feedModel
                            .getLookupName()));
            // Positions start at 0, count only stored objects and are not reset between arrays, so
            // two arrays holding two objects and one object give positions 0, 1 and 2.
            int counter = 0;
            while (jp.nextToken() != null) {
                if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                    // Tokens in the array that do not start an object are passed over, so only
                    // objects become rows.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                            // readValueAsTree consumes the whole object through its END_OBJECT, so
                            // the next nextToken call lands on the following element.
                            JsonNode node = jp.readValueAsTree();
                            // Android's bindString throws IllegalArgumentException on null, so an
                            // object with no value at the key path ends the loop, and the catch
                            // below rolls back the whole feed.
                            String key = DataHelper.getNestedValue(node, feedModel.getKeyPath());
                            stmt.clearBindings();
                            stmt.bindString(1, key);
                            // An empty string is stored when the feed has no lookup name, so name
                            // lookups with a real name never match these rows.
                            stmt.bindString(2,
                                    feedModel.getLookupName() == null ? "" : feedModel
                                            .getLookupName());
                            // BODY holds the object's JSON text, which every lookup method parses
                            // again on read.
                            stmt.bindString(3, node.toString());
                            stmt.bindString(4, feedModel.getFeedId());
                            stmt.bindLong(5, counter);
                            stmt.execute();
                            counter++;
                        }
                    }
                }
            }
            // Success is marked only after the last object is inserted, so a failure anywhere
            // leaves the transaction unmarked.
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            // Catching Throwable covers parse errors, bind errors and SQLite errors alike; nothing
            // is rethrown, so the caller sees a normal return even when the feed was rolled back.
            Log.e("SQLLiteDB", t.getMessage(), t);
        } finally {
            if (database != null) {
                // endTransaction without setTransactionSuccessful rolls back every insert for this
                // feed. The DELETE runs inside the transaction, so it is rolled back too and the
                // feed's old rows are kept.
                database.endTransaction();
            }
            // This runs after endTransaction, so the count shows either the new rows or the
            // restored old ones.
            Log.d("Size", "Feed size: " + db.feedSize(feedModel.getFeedId()));
        }
        Log.e("Parse", "Done parsing " + (feedModel.getLookupName() == null ? feedModel.getFeedId() : feedModel.getLookupName()) + " in " + (System.currentTimeMillis() - millis) + " ms");
        return crudes;
    }

    /**
     * Needs no database: each object in an array becomes a CompactMap, and the maps are returned
     * in stream order.
     */
    public static ArrayList<Map<String, Object>> parse(BufferedReader result)
            throws JsonParseException, IOException {
        ArrayList<Map<String, Object>> crudes = new ArrayList<Map<String, Object>>();
        JsonFactory f = new MappingJsonFactory();
        JsonParser jp = f.createParser(result);
        Map<String, Object> lookup = null;

        long millis = System.currentTimeMillis();
        Log.e("Parse", "Started parsing");
        int counter = 0;
        while (jp.nextToken() != null) {
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                        counter++;
                        // readValueAs consumes the whole object, just as readValueAsTree does in
                        // parseAndStore.
                        lookup = jp.readValueAs(new TypeReference<CompactMap<String, Object>>() {});
                        crudes.add(lookup);
                        System.out.println("Parsed " + counter);
                        // A collection is requested after every hundredth object, for example
                        // after the 100th and the 200th.
                        if (counter % 100 == 0) {
                            Runtime.getRuntime().gc();
                        }
                    }
                }
            }
        }
        Log.e("Parse", "Done parsing in " + (System.currentTimeMillis() - millis) + " ms");
        return crudes;
    }

    /**
     * Database class for inserting and getting crudes
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Built eagerly when the class loads, so Session must already hold the application context
         * the first time DatabaseHelper is used.
         */
        private static DatabaseHelper instance = new DatabaseHelper();
        private SQLiteDatabase mDatabase;

        public static DatabaseHelper getInstance() {
            return instance;
        }

        private DatabaseHelper() {
            this(Session.getInstance().getApplicationContext());
        }

        private DatabaseHelper(Context context) {
            // The file is named LOOKUPS with version 1; raising the version makes SQLiteOpenHelper
            // call onUpgrade on an existing file.
            super(context, "LOOKUPS", null, 1);
        }

        /**
         * Drops the rows of every feed at once and ignores any error; parseAndStore creates the
         * table again before it inserts.
         */
        public void clear() {
            try {
                getWritableDatabase().execSQL("DROP TABLE IF EXISTS LOOKUP");
            } catch (Exception ex) {}
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabase = db;
            mDatabase
                    .execSQL("CREATE TABLE IF NOT EXISTS LOOKUP (KEY STRING, NAME STRING, BODY TEXT, FEEDID STRING, POSITION INT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            getWritableDatabase().execSQL("DROP TABLE IF EXISTS LOOKUP");
            onCreate(db);
        }

        /**
         * Inserts or replaces a lookup row
         */
        public void addLookup(String key, String name, String feedId, int position, String body) {
            ContentValues cv = new ContentValues();
            cv.put("KEY", key);
            cv.put("NAME", name);
            cv.put("BODY", body);
            cv.put("FEEDID", feedId);
            cv.put("POSITION", position);
            getWritableDatabase().replace("LOOKUP", null, cv);
            cv.clear();
        }

        /**
         * Returns null when no row matches or the body fails to parse; if several rows share the
         * feed and key, only the first row the cursor returns is used.
         */
        public Map<String, Object> lookup(SLFeedModel feed, String key) {
            String selectQuery = "SELECT BODY FROM LOOKUP WHERE FEEDID=? AND KEY=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] {feed.getFeedId(), key});
            // The result of moveToFirst is ignored; the getCount check below is what guards the
            // read.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                try {
                    // The cursor and database are closed before the parsed row is returned.
                    Map<String, Object> value = ParserHelper.getObjectMapper().readValue(
                            cursor.getString(0),
                            new TypeReference<CompactMap<String, Object>>() {});
                    cursor.close();
                    db.close();
                    return value;
                } catch (Exception ex) {
                    Log.e("lookup", ex.getMessage(), ex);
                }
            }

            cursor.close();
            db.close();
            return null;
        }

        /**
         * Matches on the lookup name, not the feed, so it can return a row from any feed stored
         * under that name.
         */
        public Map<String, Object> lookup(String name, String key) {
            String selectQuery = "SELECT BODY FROM LOOKUP WHERE NAME=? AND KEY=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] {name, key});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                try {

                    Map<String, Object> value = ParserHelper.getObjectMapper().readValue(
                            cursor.getString(0),
                            new TypeReference<CompactMap<String, Object>>() {});
                    cursor.close();
                    db.close();
                    return value;
                } catch (Exception ex) {
                    Log.e("lookup", ex.getMessage(), ex);
                }
            }
            cursor.close();
            db.close();
            return null;
        }

        /** The row stored at position of the lookup feed called name, or null. */
        public Map<String, Object> lookup(String name, int position) {
            String selectQuery = "SELECT BODY FROM LOOKUP WHERE NAME=? AND POSITION=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            // The position is passed as text, and the INT column's integer affinity turns, say,
            // "3" into 3 for the comparison.
            Cursor cursor = db.rawQuery(selectQuery, new String[] {name, String.valueOf(position)});
            Map<String, Object> value = null;
            try {
                // moveToFirst returns false on an empty result, so value stays null.
                if (cursor.moveToFirst()) {
                    value = ParserHelper.getObjectMapper().readValue(cursor.getString(0),
                            new TypeReference<CompactMap<String, Object>>() {});
                }
            } catch (Exception ex) {
                Log.e("lookup", ex.getMessage(), ex);
            }
            cursor.close();
            db.close();
            return value;
        }

        public int lookupSize(String name) {
            String selectQuery = "SELECT COUNT(*) FROM LOOKUP WHERE NAME=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            // COUNT(*) always yields one row, so reading column 0 is valid even with no matches; a
            // null name becomes the text "null".
            Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(name)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            db.close();
            return count;
        }

        public int feedSize(String feedId) {
            // COUNT(BODY) counts only rows whose body is not null.
            String selectQuery = "SELECT COUNT(BODY) FROM LOOKUP WHERE FEEDID=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(feedId)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            db.close();
            return count;
        }

        /**
         * Scans every stored row of the feed in the cursor's order; when the filter string yields
         * no StoryFilter, every row becomes a story.
         */
        public FeedInfo filterStories(SLFeedModel feedModel, String filter, int taggedFieldId) {
            FeedInfo feedInfo = new FeedInfo();

            StoryFilter storyFilter = StoryParser.getSimpleFilter(filter);
            JsonNode node = null;
            String selectQuery = "SELECT BODY FROM LOOKUP WHERE FEEDID=?";
            SQLiteDatabase db = CrudeJsonParser.DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] {feedModel.getFeedId()});

            TypeReference<CompactMap<String, Object>> typeRef = new TypeReference<CompactMap<String, Object>>() {};
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // The body is parsed once into a tree; the match test and the map
                        // conversion both use that tree, so the text is not parsed twice.
                        node = ParserHelper.getObjectMapper().readTree(cursor.getString(0));

                        if (storyFilter == null) {
                            FeedStoryModel story = new FeedStoryModel();
                            story.setData(ParserHelper.getObjectMapper().convertValue(node, typeRef));
                            feedInfo.getStories().add(story);
                        } else {
                            // A row is kept only if StoryParser matches the filter's key, operator
                            // and value against the tree, given taggedFieldId.
                            if (StoryParser.isStoryMatch(node, storyFilter.getKey(),
                                    storyFilter.getOp(), storyFilter.getVal(), taggedFieldId)) {
                                FeedStoryModel story = new FeedStoryModel();
                                story.setData(ParserHelper.getObjectMapper().convertValue(node, typeRef));
                                feedInfo.getStories().add(story);
                            }
                        }

                    } catch (Throwable ex) {
                        // A row that fails to parse or convert is logged and skipped, and the scan
                        // goes on with the next row.
                        Log.e("lookup", ex.getMessage(), ex);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return feedInfo;
        }
    }
}
