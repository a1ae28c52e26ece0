/*
 * A singleton that fetches and caches the app's configuration, localization, image bundles and
 * content feeds. getFeed resolves template tokens in a feed URL and checks an in-memory map. On a
 * miss it calls getRawFeed, which reads a file in external storage under the same key or downloads
 * the feed, stores it there and reopens it. The feed is then parsed as JSON or RSS into a list of
 * maps. Very large JSON arrays are streamed by parseJson, which keeps only scalar fields and tags
 * each item with its position; getFeedStory later reopens the same cached file and uses that
 * position to reload one item in full through parseJsonStory and parseObject. getConfiguration and
 * getLocalization prefer a stored copy, download and unzip one when it is empty, parse it with
 * Jackson, and store what they downloaded.
 */
package com.evrorex.service.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Localization;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.TwitterFeedInfo;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.exceptions.ABIOException;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConnectionHelper;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ExternalFileData;
import com.evrorex.service.util.ExternalStorageType;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.ImageInfo;
import com.evrorex.service.util.LogHelper;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.ProgressInputStream;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.UnZipHelper;
import com.evrorex.service.util.parser.CrudeJsonParser;
import com.evrorex.service.util.rss.RssFeedParser;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ProgressListener;
import com.bugsense.trace.BugSenseHandler;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigService {
	
	public static final String USER = "USER".intern();
	public static final String CHAR = "CHAR".intern();
	/**
	 * Key that parseJson adds to each streamed item, holding its zero-based array position as a
	 * string; parseJsonStory uses it to find that item again in the cached file.
	 */
	private static final String POSITIONAL_VALUE = "_PositionalValue".intern();
	
	/**
	 * Static initializers run in textual order, so cache, which has no initializer, is still null
	 * when instance is built at the next field and this constructor fills it.
	 */
	private ConfigService() {
		cache= new CompactMap<String, FeedInfo>();
	}

	/**
	 * In-memory feed cache shared by all callers, keyed by cacheId + "_" + md5(resolved URL); the
	 * same key names the feed's file in external storage, so both levels are cleared together.
	 */
	private static CompactMap<String, FeedInfo> cache;
	private static ConfigService instance = new ConfigService();

	public static ConfigService getInstance() {
		return instance;
	}

	/**
	 * Downloads a zip from strUrl and unzips its images into long-term image storage, reporting
	 * progress to progListen; any download or unzip error goes to the caller.
	 */
	public ArrayList<ImageInfo> getImages(Context applicationContext,
			final String strUrl, final ProgressListener progListen)
			throws ABSystemException {
		// get the image assets
		ProgressInputStream in = HttpClientHelper.getInstance()
				.getDataAsInputStream(strUrl, progListen);

		// store the images
		ArrayList<ImageInfo> assets = UnZipHelper.unZipImages(in,
				applicationContext,
				ExternalStorageType.LONG_TERM_IMAGES,
				progListen);

		return assets;
	}

	/**
	 * Same download and unzip as getImages, but every Throwable is logged and swallowed, so a
	 * failure yields an empty list rather than an exception, and the stream is closed in all
	 * cases.
	 */
	public ArrayList<ImageInfo> getDynamicAssets(Context applicationContext,
			final String strUrl, final ProgressListener progListen)
			throws ABSystemException {

		// create object for returning image info
		ArrayList<ImageInfo> assets = new ArrayList<ImageInfo>();

		// get the image assets
		ProgressInputStream in = null;
		try {
			in = HttpClientHelper.getInstance().getDataAsInputStream(strUrl,
					progListen);

			// store the images
			assets.addAll(UnZipHelper.unZipImages(in, applicationContext,
					ExternalStorageType.LONG_TERM_IMAGES, progListen));

		} catch (Throwable t) {
			Log.e("getDynamicAssets", t.getMessage(), t);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return assets;
	}

	/**
	 * The url is hashed as given, without template parsing or the "= " cleanup, so it must already
	 * be the resolved URL that getFeed used or the key will not match. A null cacheSettings throws
	 * inside the try and nothing is removed.
	 */
	public void invalidateFeed(String feedElementPath, String url,
			CacheSettings cacheSettings) {
		// The feed path gates the call but is not part of the key; a blank path does nothing.
		if (feedElementPath != null && feedElementPath.trim().length() > 0) {
			try {
				String key = cacheSettings.getCacheId() + "_" + IOHelper.md5(url);
				// The memory cache and the file on disk are both cleared by the cacheId_md5(url)
				// key.
				cache.remove(key); // remove out of memory cache
				// remove persistent cache
				String dir = IOHelper.getExternalStorageDirectory();
				File file = new File(dir, key);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				// ignore error
			}
		}
	}

	/**
	 * Deletes the entire external storage directory tree, including the directory itself, which
	 * wipes every cached feed file at once; failures are only logged.
	 */
	public void clearCache() {
		try {
			// remove persistent cache
			String dir = IOHelper.getExternalStorageDirectory();
			File file = new File(dir);
			delete(file);
		} catch (Exception e) {
			Log.e("emptyExternalStorage", e.getMessage());
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	private static void delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which the loop
		// condition tolerates.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			// Children are removed first because File.delete does not remove a non-empty
			// directory.
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * Resolves template tokens and removes "= " exactly as getFeed does, so the key built here
	 * matches the one getFeed stored under; blank url or null cacheSettings does nothing.
	 */
	public void clearCache(String url, CacheSettings cacheSettings) {
		if(url != null && url.trim().length() > 0 && cacheSettings != null) {
			url = TemplateParser.getInstance().parse(url,
					Session.getInstance().getConfig().getSettings().getGenericDictionary()).replace("= ", "=");
			String key = cacheSettings.getCacheId() + "_" + IOHelper.md5(url);
			FeedInfo fi = cache.get(key);
			if (fi != null) {
				// remove out of memory cache
				cache.remove(key);
			}
			
			// remove persistent cache
			String dir = IOHelper.getExternalStorageDirectory();
			File file = new File(dir, key);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Empties the generic dictionary of the module registered for the given route id, if there is
	 * one.
	 */
	public void invalidateRoute(String key) {
		Modules mods = Session.getInstance().getModuleByRouteId(key);
		if (mods != null) {
			mods.getGenericDictionary().clear(); 
		}
	}
	
	/**
	 * Never returns null: a blank URL, a null cacheSettings or any non-IO failure yields an empty
	 * FeedInfo. ABIOException is the only error passed to the caller. With addRandomParamOnHTTP
	 * set, the memory cache is bypassed and getRawFeed is always called.
	 */
	public FeedInfo getFeed(Activity activity, String strUrl,
			String feedElementPath, SLFeedFormat format,
			final CacheSettings cacheSettings, 
			boolean addRandomParamOnHTTP,
			String unwrapPath, SLFeedModel feedModel) throws ABSystemException {

		FeedInfo results = null;
		FeedInfo fiTemp = null;
		
		AuthHelper.populateTokens();
		
		// replace any dynamic tokens
		strUrl = TemplateParser.getInstance().parse(strUrl,
				Session.getInstance().getConfig().getSettings().getGenericDictionary());

		// remove any blanks from query string parameters
		strUrl = strUrl.replace("= ", "=");

		// The replace above removes one space after each '=': "q= x" becomes "q=x", while "q=  x"
		// becomes "q= x".
		if (strUrl != null && strUrl.trim().length() > 0) {
			
			// Without cacheSettings there is no key, so nothing is fetched and an empty feed is
			// returned.
			if (cacheSettings != null) {
				// For cacheId "news" the key is "news_" followed by the md5 of the resolved URL;
				// getFeedStory and clearCache rebuild this same key.
				String key = cacheSettings.getCacheId() + "_" + IOHelper.md5(strUrl);
				try {
					// get the data, first check memory, then flash, then
					// http
					fiTemp = cache.get(key);
					if (fiTemp == null || addRandomParamOnHTTP) { // not in
						// memory
						// cache
						cache.remove(key);
						try {
							fiTemp = getRawFeed(activity, strUrl,
									feedElementPath, format, 
									key, cacheSettings.getCacheTime(),
									addRandomParamOnHTTP,
									unwrapPath,
									feedModel);
							// Only a successfully parsed feed is cached in memory.
							cache.put(key, fiTemp);
						} catch (ABIOException ioe) {
							// Network errors are rethrown so callers can report them, while parse
							// and other failures fall back to an empty feed.
							throw ioe;
						} catch (Exception e) {
							// fall back to an empty feed
							fiTemp = null;
						}
					}
				} catch (ABIOException ioe) {
					throw ioe;
				} catch (Throwable t) {
					if (t != null && t.getMessage() != null) {
						Log.e("getFeed", t.getMessage());
					}
				}
			}
		} 
		if(fiTemp == null)
			fiTemp = new FeedInfo();
		
		results = fiTemp;

		return results;
	}

	/**
	 * Parsing always reads from the stored file: a download is first written to external storage
	 * and then reopened. This way the file's length is known before parsing and the same bytes are
	 * later available to getFeedStory. Formats other than JSON and RSS give an empty list.
	 */
	private FeedInfo getRawFeed(Activity activity, 
			String strUrl,
			String feedElementPath, 
			SLFeedFormat format, 
			String key,
			long cacheDuration,
			boolean addRandomParamOnHTTP,
			String unwrapPath,
			SLFeedModel feedModel)
			throws ABSystemException, JsonParseException, JsonMappingException,
			IOException {
		FeedInfo results;
		BufferedReader json = null;

		// read from flash unless a refresh is forced while online
		long updated = 0;
		boolean readfromCache = false;
		try {
			if ((!addRandomParamOnHTTP || !addRandomParamOnHTTP)
					|| !ConnectionHelper.isOnline(activity)) {
				ExternalFileData eFile = IOHelper
						.readFeedFromExternalStorage(key);
				// The stored data is used only when the file reports itself valid for
				// cacheDuration; otherwise json stays null and the HTTP path below runs.
				readfromCache = eFile.isValid(cacheDuration);

				if(readfromCache) {
					json = eFile.getData();
				}else {
					json = null;	
				}
				
				updated = eFile.getLength();
				// A zero-length stored file counts as missing and triggers a download.
				if (updated == 0) {
					json = null;
				}
			}
		} catch (Exception e) {
			// Any error reading storage also falls through to a download.
			json = null;
			Log.e("ConfigService.getRawFeed", e.getMessage());
		}

		// not in flash
		if (json == null) {
			try {
				// read directly from the URL on HTTP
				String feedHTTP = strUrl;

				// save the last data stream for later - even if it is empty
				json = new BufferedReader(HttpClientHelper.getInstance()
						.getDataAsBufferedReader(feedHTTP), 1024);

				// write to flash
				IOHelper.writeFeedToExternalStorage(key, json);

				// free up the HTTP stream
				try {
					// The HTTP stream is closed once its content is in storage; json is then reset
					// so it only becomes non-null if the stored copy has data.
					json.close();
				} catch (IOException e) {
				}
				json = null;

				// open again from flash
				ExternalFileData eFile = IOHelper
						.readFeedFromExternalStorage(key);

				// point to the new buffer
				updated = eFile.getLength();
				// An empty response is still written to storage, but no parsing happens and the
				// feed has no items. The next call then sees length 0 and downloads again.
				if (updated == 0) {
					json = null;
				} else {
					json = eFile.getData();
				}
			} catch (ABIOException e) {
				Log.e("getDataAsBufferedReader",
						"Error getting the data from " + strUrl + ", "
								+ e.getMessage(), e);

				// throw the error back
				throw e;
			} catch (Throwable t) {
				// report any other errors so that the feed is not cached
				Log.e("getDataAsBufferedReader",
						"Error getting the data from " + strUrl + ", "
								+ t.getMessage(), t);
				// Non-IO failures are wrapped with the URL appended to the message.
				throw new ABSystemException(t.getMessage() + " " + strUrl, t);
			}
		}

		// add the parsing URL
		if(Session.getInstance().isPs2App()) {
			try {
				// Attaches the feed URL to crash reports for this app type; failures to do so are
				// ignored.
				BugSenseHandler.addCrashExtraData("feedUrl", strUrl);
			}
			catch(Exception e) {
			
			}
		}

		
		// make sure we don't potentially return null
		ArrayList<Map<String, Object>> dataObj = new ArrayList<Map<String, Object>>();
		
		
		// dataObj starts as an empty list, so a missing stream or another format still yields a
		// FeedInfo with no items.
		if (json != null) {
			try {
				switch (format) {
				case JSON:
					// updated is the stored file's length, which parseJsonFeed uses to choose
					// streaming parsing for large feeds.
					dataObj =  parseJsonFeed(strUrl, unwrapPath, json, updated, feedModel, addRandomParamOnHTTP);
					break;
				case RSS:
					dataObj = parseRssFeed(json);
					break;
				default:
					break;	

				}
			} catch (Exception e) {

				if(Session.getInstance().isPs2App()) {
					// A parser complaint about an unexpected '<' means the response began with
					// markup rather than JSON, for example an HTML page, and is reported as no
					// direct access to the feed.
					if(e.getMessage().indexOf("Unexpected character ('<'") != -1) {
						BugSenseHandler.sendException(new Exception("No direct access to the feed: " + strUrl, e));
					}else {
						BugSenseHandler.sendException(new Exception(e.getMessage() + " " + strUrl, e));
					}
				}

				Log.e(LogHelper.getLog(), strUrl + ", " + e.getMessage(), e);
				throw new ABSystemException(e.getMessage() + " " + strUrl, e);
			}
			try {
				json.close();
			} catch (IOException e) {
			}
		}

		results = new FeedInfo(feedElementPath, dataObj);
		return results;

	}

	public ArrayList<Map<String, Object>> parseRssFeed(BufferedReader json) {
		RssFeedParser parser = new RssFeedParser(json);
		return parser.parse();
	}

	
	/**
	 * Picks one of four strategies. A twitter.com/search URL is read as TwitterFeedInfo. A
	 * non-blank path is walked through a Jackson tree. Otherwise: older platforms parse and store
	 * once per URL, inputs of 5 MiB or more are streamed, and the rest are read as generic JSON.
	 * Only the last group closes jsonReader here.
	 */
	public ArrayList<Map<String, Object>> parseJsonFeed(String url, String feedElementPath,
			BufferedReader jsonReader , long bytes, SLFeedModel feedModel, 
			boolean addEtag)
			throws IOException, JsonParseException, JsonMappingException {
		ObjectReader reader = null;
		ArrayList<Map<String, Object>> jsonObj = new ArrayList<Map<String, Object>>();
		
		// The URL is the value remembered in shared preferences to detect whether a feed was
		// already parsed and stored.
		String feedToCheckSumAgainst = url;

		if(url.toLowerCase().contains("twitter.com/search")) {
			TwitterFeedInfo twitterFeed = ParserHelper.getObjectMapper().readValue(jsonReader,
					new TypeReference<TwitterFeedInfo>() {
					});
			jsonObj = twitterFeed.getResults();
		}
		else {
			// Default to normal object mapper
			if(feedElementPath != null && feedElementPath.trim().length() > 0) {
				ObjectMapper objectMapper = ParserHelper.getObjectMapper();
				JsonNode tree = objectMapper.readTree(jsonReader);

				// Each dot-separated segment is matched with findValues, which collects every
				// field of that name anywhere below the current nodes. Matching arrays are
				// flattened into their elements, and the result becomes the next level. For
				// "data.items", every "data" value is found first, then every "items" value inside
				// those, and each final object becomes one map.
				String[] feedParts = feedElementPath.split("\\.");
				if (tree != null) {
					List<JsonNode> levelNodes = new ArrayList<JsonNode>();
					levelNodes.add(tree);

					for (int i = 0; i < feedParts.length; i++) {
						String feedName = feedParts[i];
						List<JsonNode> nextLevelNodes = new ArrayList<JsonNode>();

						for (JsonNode levelNode : levelNodes) {
							List<JsonNode> nodes = null;
							int arrayIndex = -1;
							// "items[1]" keeps only the second match of "items" (index k among
							// findValues results, not an element of an array). The bracket must
							// not be the first character, and a non-numeric index gives -1, so the
							// segment is searched with its brackets unchanged.
							if((feedName.indexOf("[") > 0) && (feedName.indexOf("]") > feedName.indexOf("["))) {
								arrayIndex = ConvertHelper.stringToInt(feedName.substring(feedName.indexOf("[") + 1, feedName.indexOf("]")), -1);
								if(arrayIndex >= 0) {
									feedName = feedName.substring(0,feedName.indexOf("["));
								}
							}
							nodes = levelNode.findValues(feedName);
							for (int k = 0; k < nodes.size(); k++) {

								// filter on array index - only one node should remain
								if((arrayIndex == -1) || (arrayIndex == k)) {
									if (nodes.get(k).isArray()) {
										for (int j = 0; j < nodes.get(k).size(); j++) {
											nextLevelNodes.add(nodes.get(k).get(j));
										}
									} else {
										nextLevelNodes.add(nodes.get(k));
									}
								}
							}
						}
						// The current level is replaced by the matches, so a segment with no
						// matches leaves an empty level and an empty result.
						levelNodes.clear();
						levelNodes.addAll(nextLevelNodes);
					}

					// final round - populate map with all final nodes
					TypeReference<Map<String, Object>> mapRef = new TypeReference<Map<String, Object>>() {
					};
					// Each remaining node is converted into a Map; a final node that is not an
					// object makes readValue fail and the exception reaches the caller.
					reader = ParserHelper.getObjectMapper().reader().withType(mapRef);
					for (JsonNode node : levelNodes) {
						@SuppressWarnings("deprecation")
						Map<String, Object> data = reader.readValue(node);
						jsonObj.add(data);
					}
				}
			}
			else {
				// older platforms: parse and store the feed once per URL
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && feedModel != null) {
					String feedId = feedModel.getFeedId();
				
					String lastUrl = IOHelper.getSharedPreferences("FEED_CONFIG_" + feedId, ""); 
					if((!lastUrl.equalsIgnoreCase(feedToCheckSumAgainst))) {
						jsonObj = CrudeJsonParser.parseAndStore(feedModel, jsonReader);
						IOHelper.writeSharedPreferences("FEED_CONFIG_" + feedId, feedToCheckSumAgainst);
					}
					else {
						feedModel.setOffloaded(true);
					}
				}
				else if(bytes >= 5L * 1024 * 1024) {
					parseJson(jsonReader, jsonObj);
				}
				else {
					// A top-level array is used directly as the item list. For an object, the list
					// is taken from "items", or from "data" then "items"; any other shape leaves
					// the list empty.
					Object ob =  ParserHelper.getObjectMapper().readValue(jsonReader, Object.class);
					if(ob instanceof ArrayList<?>) {
						jsonObj = (ArrayList<Map<String, Object>>)ob; 
					}
					else {
						Map<String, Object> map = (Map<String, Object>)ob;
						if(feedElementPath != null && feedElementPath.trim().length() > 0) {
							if(map.containsKey(feedElementPath))
								jsonObj = (ArrayList<Map<String, Object>>) map.get(feedElementPath);
						}
						else {
							if(map.containsKey("items") && (map.get("items") instanceof List<?>)) {
								jsonObj = (ArrayList<Map<String, Object>>) map.get("items");
							}
							else if(map.containsKey("data") && (map.get("data") instanceof Map<?,?>)) {
								Map<String, Object> mapInternal = (Map<String, Object>) map.get("data");
								if(mapInternal.containsKey("items") && (mapInternal.get("items") instanceof List<?>)) {
									jsonObj = (ArrayList<Map<String, Object>>) mapInternal.get("items");
								}
							}
						}
					}
				}

				// hint for the GC
				System.gc();

				jsonReader.close();
			}
		}
		return jsonObj;
	}

	/**
	 * Streams a top-level array of objects with Gson. Only scalar fields are kept, numbers as
	 * their text and booleans as Boolean. Nested arrays, objects and nulls are skipped so items
	 * stay small. Any error ends parsing, and the items already added remain in jsonObj.
	 */
	private void parseJson(BufferedReader reader,
			ArrayList<Map<String, Object>> jsonObj) throws IOException {
	

		JsonReader jReader = new JsonReader(reader);
		int itemNumber = 0;
		try {
			jReader.beginArray();
			while (jReader.hasNext()) {
				// new object create
				CompactMap<String, Object> hm = new CompactMap<String, Object>();
					
				jReader.beginObject();
				while (jReader.hasNext()) {
					try {
						String name = jReader.nextName();
						
						JsonToken peek = jReader.peek();
						if (peek == JsonToken.BEGIN_ARRAY || peek == JsonToken.BEGIN_OBJECT || peek == JsonToken.NULL) {
							// Skipped nested values are not lost for good: getFeedStory rereads
							// the full item from the cached file when it is opened.
							jReader.skipValue();
						} else {
							
							if (peek == JsonToken.BOOLEAN) {
								boolean value = jReader.nextBoolean();
								hm.put(name, Boolean.valueOf(value));
							} else {
								String value = jReader.nextString().toString();
								hm.put(name, value);
							}
						}
					} catch (Exception e) {
						Log.e("parseJson", String.valueOf(e.getMessage()));
						// Breaking leaves fields unread, so endObject below throws and the outer
						// catch ends the whole parse.
						break;
					}
				}
				jReader.endObject();

				// add item to array
				jsonObj.add(hm);
				// The map is already in the list, so the tag added after add is still visible;
				// items are numbered "0", "1", "2" in array order.
				hm.put(POSITIONAL_VALUE, "" + (itemNumber++));
			}
			jReader.endArray();
		} catch (Exception e) {
			Log.e("parseJson", e.getMessage(), e);
		} finally {
			jReader.close();
		}
	}

	/**
	 * Uses the stored config unless forceDownload is set. When nothing usable is stored and
	 * startUrl is non-null, a password-protected zip is downloaded and its first entry is used.
	 * With a null startUrl and nothing stored, an empty Config is returned. Parse errors become
	 * ABSystemException.
	 */
	public Config getConfiguration(Context context, boolean forceDownload,
			String startUrl, ProgressListener cb) throws ABSystemException {

		Config config = new Config();

		// get existing or downloaded data
		String str = "";

		// attempt to read from persistent storage
		BufferedReader inputStream = null;
		// When forceDownload is true, local storage is skipped and the config is always downloaded.
		if (!forceDownload) {
			try {
				inputStream = IOHelper.readConfigFromExternalStorage()
						.getData();
				if (inputStream != null) {
					StringBuffer sb = new StringBuffer();
					String l = null;
					try {
						while ((l = inputStream.readLine()) != null) {
							// Lines are joined without separators, which JSON tolerates.
							sb.append(l);
						}
					} catch (IOException e) {
					}
					str = sb.toString();

					// close the stream
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}

		// server to override persistent
		if (startUrl != null && ConvertHelper.isEmpty(str)) {
			// Marks the text as downloaded so it is written back to storage after a successful
			// parse.
			forceDownload = true;

			// setup zip/unzip
			ConfigProperties cProps = new ConfigProperties(
					context.getResources());
			String finalUrl = "";
			// A blank but non-null startUrl falls back to the configured URL, for example
			// "url?code=abc&device=android" for app id "abc".
			if (startUrl != null && startUrl.trim().length() != 0)
				finalUrl = startUrl.trim();
			else
				finalUrl = cProps.getFullURL();

			// get data from the server
			ProgressInputStream in = HttpClientHelper.getInstance()
					.getDataAsInputStream(finalUrl, cb);

			// unzip
			ArrayList<String> content = UnZipHelper.unZipString(
					in, cProps.getPassword());

			// free resources
			try {
				in.close();
			} catch (Throwable ex) {
				// ignore
			}

			// get value
			if (content == null || content.size() == 0)
				str = "";
			else {
				str = content.get(0);
			}
		}

		// setup the Config object if we have data
		if (str.length() > 0) {

			try {

				config = ParserHelper.getObjectMapper().readValue(str, Config.class);
			} catch (Exception e) {
				Log.e(LogHelper.getLog(),
						"Error Parsing CONFIG File:" + e.getMessage());
				throw new ABSystemException(e.getMessage(), e);
			}

			// add colors to the generic dictionary so that the parser has
			// access
			this.addColorsToGenericDictionary(config);

			// store local copy
			if (forceDownload) {
				// Only downloaded text is stored, so a config read from storage is not rewritten.
				IOHelper.writeConfigToExternalStorage(str);
			}
		}
		
		// log a message
		Log.d(LogHelper.getLog(), "Config Number of Modules:" + config.getModules().size());		

		return config;
	}

	/**
	 * Mirrors getConfiguration for localization text, but the zip has no password and there is no
	 * fallback URL: a download needs a non-null startUrl.
	 */
	public Localization getLocalization(Context context, boolean forceDownload,
			String startUrl, ProgressListener cb) throws ABSystemException {

		Localization local = new Localization();

		// get existing or downloaded data
		String str = "";

		// attempt to read from persistent storage
		BufferedReader inputStream = null;
		if (!forceDownload) {
			try {
				inputStream = IOHelper.readLocalizationFromExternalStorage()
						.getData();
				if (inputStream != null) {
					StringBuffer sb = new StringBuffer();
					String l = null;
					try {
						while ((l = inputStream.readLine()) != null) {
							sb.append(l);
						}
					} catch (IOException e) {
					}
					str = sb.toString();

					// close the stream
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}

		// server to override persistent
		if (startUrl != null && ConvertHelper.isEmpty(str)) {
			forceDownload = true;

			// setup zip/unzip
			String finalUrl = startUrl.trim();

			// get data from the server
			InputStream in = HttpClientHelper.getInstance()
					.getDataAsInputStream(finalUrl, cb);

			// unzip
			ArrayList<String> content = UnZipHelper.unZipString(in);

			// free resources
			try {
				in.close();
			} catch (Throwable ex) {
				// ignore
			}

			// get value
			if (content == null || content.size() == 0)
				str = "";
			else {
				str = content.get(0);
			}
		}

		// setup the Config object if we have data
		if (str.length() > 0) {

			try {
				local = ParserHelper.getObjectMapper().readValue(str,
						Localization.class);
			} catch (Exception e) {
				Log.e(LogHelper.getLog(),
						"Error Parsing CONFIG File:" + e.getMessage());
				throw new ABSystemException(e.getMessage(), e);
			}

			// store local copy
			if (forceDownload) {
				IOHelper.writeLocalizationToExternalStorage(str);
			}
		}

		return local;
	}

	/**
	 * Collects the Settings colour values under their names into one map stored as "appColors" in
	 * the settings' generic dictionary. This lets TemplateParser resolve colour tokens wherever it
	 * is given that dictionary.
	 */
	private void addColorsToGenericDictionary(Config config) {
		CompactMap<String, String> dic = new CompactMap<String, String>();
		// Add Colors to the GenericDictionary
		Settings s = config.getSettings();
		dic.put("accentColor", s.getAccentColor());
		dic.put("tabBarColor", s.getTabBarColor());
		dic.put("logoBarTextColor", s.getLogoBarTextColor());
		dic.put("accentColor2", s.getAccentColor2());

		dic.put("shellTabColor", s.getShellTabColor());
		dic.put("shellTabTextColor", s.getShellTabTextColor());
		dic.put("shellTextColor", s.getShellTextColor());
		dic.put("shellBackgroundColor", s.getShellBackgroundColor());
		dic.put("shellSelectedBackgroundColor", s.getShellSelectedBackgroundColor());
		dic.put("shellSelectedTextColor", s.getShellSelectedTextColor());

		dic.put("headingColor", s.getHeadingColor());
		dic.put("headingTextColor", s.getHeadingTextColor());

		dic.put("randomColor1", s.getRandomColor1());
		dic.put("randomColor2", s.getRandomColor2());
		dic.put("randomColor3", s.getRandomColor3());
		dic.put("randomColor4", s.getRandomColor4());
		dic.put("randomColor5", s.getRandomColor5());

		// add dictonary
		config.getSettings().getGenericDictionary().put("appColors", dic);
	}

	/**
	 * These getters read string resources through the Session's application context, so they need
	 * the Session to hold one.
	 */
	public static String getAppId() {
		Resources resources = Session.getInstance().getApplicationContext().getResources();
		return resources.getString(R.string.server_app_id);
	}

	public static String getPackageAppId() {
		Resources resources = Session.getInstance().getApplicationContext().getResources();
		return resources.getString(R.string.package_app_id);
	}
	
	public static String getSvnVer() {
		Resources resources = Session.getInstance().getApplicationContext().getResources();
		return resources.getString(R.string.svn_revision);
	}
	public static String getC2DMSender(Resources resources) {
		return resources.getString(R.string.c2dm_sender);
	}

	/**
	 * Asks the server whether a newer config exists, sending the app id and the local config
	 * version. The response text is read as a boolean defaulting to false, so an unreadable reply
	 * or any non-IO failure yields false, and ABIOException is rethrown.
	 */
	public boolean isConfigUpdated(Context context, Resources res,
			Settings settings) throws ABSystemException {
		boolean isUpdated = false;

		ConfigProperties cProps = new ConfigProperties(res);

		// check servercode to see if the config has a new ecode
		try {
			// send to the server the appId and the local ecode - returns a bool
			// if true, a newer ecode is available on the server
			String url = res.getString(R.string.server_updated_url) + "?code="
					+ cProps.getAppId() + "&configVersion="
					+ settings.getConfigVersion();
			Log.i("config", "config - Checking For New Config on Server");
			isUpdated = ConvertHelper.stringToBoolean(HttpClientHelper
					.getInstance().getDataAsString(url), false);

		} catch (ABIOException ioe) {
			throw ioe;
		} catch (Throwable t) {
			if (t != null && t.getMessage() != null) {
				Log.e(LogHelper.getLog(), t.getMessage());
			}
		}

		return isUpdated;
	}

	/**
	 * Rebuilds the key getFeed used, with the module's cacheId and the resolved URL, and reparses
	 * the stored file. When there is no stored data the story is returned unchanged; a null feed
	 * URL becomes the text "null" through the string concatenation.
	 */
	public FeedStoryModel getFeedStory(BaseActivity activity, FeedStoryModel story, int pos, Modules module) throws ABSystemException {
		FeedStoryModel fiTemp = story;

		// read the cached feed from flash, under the key getFeed stored it with
		String url = TemplateParser.getInstance().parse("" + module.getFeedUrl(),
				Session.getInstance().getConfig().getSettings().getGenericDictionary()).replace("= ", "=");
		ExternalFileData eFile = IOHelper
				.readFeedFromExternalStorage(module.getCacheId() + "_" + IOHelper.md5(url));
		BufferedReader json = eFile.getData();

		if (json != null) {
			try {
				fiTemp = parseJsonStory(json, story, pos);
			} catch (Exception e) {
				Log.e(LogHelper.getLog(), e.getMessage());
				throw new ABSystemException(e.getMessage(), e);
			}
			try {
				json.close();
			} catch (IOException e) {
			}
		}
		return fiTemp;
	}

	/**
	 * Works only on stories that came from parseJson, which carry POSITIONAL_VALUE. It skips whole
	 * array items until the counter matches the stored position, then reads that object in full
	 * over a copy of the existing fields and returns a new model. For position "2", items 0 and 1
	 * are skipped. If no item matches, the original story is returned; pos is only logged.
	 */
	private FeedStoryModel parseJsonStory(BufferedReader json, FeedStoryModel story, int pos)
			throws IOException {

		Map<String, Object> map = story.getData();
		FeedStoryModel fiTemp = story;
		if(map.containsKey(POSITIONAL_VALUE)) {
			Log.e("parseJsonStory","Looking for index " + pos );
			JsonReader reader = null;
			reader = new JsonReader(json);
			int counter = 0;
			reader.beginArray();
			while (reader.hasNext()) {
				// The stored position must be a String, as parseJson writes it.
				if (("" + counter).equalsIgnoreCase((String) map.get(POSITIONAL_VALUE))) {
					Log.e("parseJsonStory","found entry: " +  map.get(POSITIONAL_VALUE));
					CompactMap<String, Object> values = new CompactMap<String, Object>();
					// Starting from a copy keeps fields such as POSITIONAL_VALUE, while fields
					// read from the file overwrite same-named ones.
					values.putAll(map);
					
					for(String key : values.keySet()) {
						Log.e("parseJsonStory","Found key=" + key + "; value=" + values.get(key));
					}
					

					reader.beginObject();
					try {
						while (reader.hasNext()) {
							String key = reader.nextName();
							JsonToken peek = reader.peek();
							switch (peek) {
							case BEGIN_ARRAY:
								// get all the items
								ArrayList<Object> innerObjValues = new ArrayList<Object>();
								reader.beginArray();
								
								while (reader.hasNext()) {
									JsonToken peekArray = reader.peek();
									switch (peekArray) {
									case BEGIN_OBJECT: {
										// get all the objects
										CompactMap<String, Object> pValues = parseObject(reader);
										innerObjValues.add(pValues);
										break;
									}
									case STRING:
									case NUMBER:
										String str = reader.nextString();
										// Strings inside arrays have HTML markup stripped;
										// top-level string fields below are stored as they are.
										str = Html.fromHtml(str).toString();
										innerObjValues.add(str);
										break;
									default:
										// skip unsupported items
										reader.skipValue();
										break;
									}
								}
								reader.endArray();
								values.put(key, innerObjValues);
								break;
							case NUMBER:
							case STRING:
								String str = reader.nextString().toString();
								values.put(key,str);
								Log.e("parseJsonStory","Adding key=" + key + "; value=" + str);
								break;
							case NULL:
								reader.skipValue();
								break;
							case BEGIN_OBJECT: {
								// get all the objects
								CompactMap<String, Object> pValues = parseObject(reader);
								values.put(key, pValues);
							}
								break;

							case BOOLEAN:
								boolean b = reader.nextBoolean();
								// Booleans are stored as "true" or "false", unlike parseJson,
								// which keeps them as Boolean.
								values.put(key,"" + b);
								Log.e("parseJsonStory","Adding key=" + key + "; value=" + b);

								break;

							}

						}
					} catch (Exception e) {
						// An error is logged and whatever fields were read so far are still used,
						// provided endObject succeeds.
						Log.e("parseJsonStory", String.valueOf(e.getMessage()));
					}
					reader.endObject();
					reader.close();
					fiTemp = new FeedStoryModel();
					fiTemp.setData(values);
					return fiTemp;
				}
				else {
					reader.skipValue();
					counter++;
				}
			}
			reader.endArray();
			reader.close();
		}
		return fiTemp;
	}
	
	
	/**
	 * Recursively reads one object into a map. Nulls are dropped, nested objects recurse, and
	 * arrays keep objects and strings or numbers as text. Other scalars, including booleans,
	 * become strings with HTML markup stripped. Errors are logged and the fields read so far are
	 * returned.
	 */
	private CompactMap<String, Object> parseObject(JsonReader reader) throws IOException {
		CompactMap<String, Object> values = new CompactMap<String, Object>();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String key = reader.nextName();
				JsonToken peek = reader.peek();
				if (peek == JsonToken.NULL) {
					reader.skipValue();
				}

				else if (peek == JsonToken.BEGIN_OBJECT) {
					// get all the objects
					CompactMap<String, Object> _values = parseObject(reader);
					values.put(key, _values);
					

				} else if (peek == JsonToken.BEGIN_ARRAY) {
					// get all the items
					ArrayList<Object> _innerObjValues = new ArrayList<Object>();
					reader.beginArray();
					while (reader.hasNext()) {
						JsonToken peekArray = reader.peek();
						switch (peekArray) {
						case BEGIN_OBJECT: {
							// get all the objects
							CompactMap<String, Object> _pValues = parseObject(reader);
							_innerObjValues.add(_pValues);
							break;
						}
						case NULL:
							reader.skipValue();
							break;
						case STRING:
						case NUMBER:
							String str = reader.nextString();
							_innerObjValues.add(str);
							break;

						default:
							// skip unsupported items
							reader.skipValue();
							break;
						}
					}
					reader.endArray();
					values.put(key, _innerObjValues);
				} else {
					String str = (peek == JsonToken.BOOLEAN) ? "" + reader.nextBoolean() : reader.nextString();
					str = Html.fromHtml(str).toString();
					values.put(key, str);
					Log.e("parseJsonStory","Adding key=" + key + "; value=" + str);
				}
			}
			reader.endObject();

		} catch (Exception e) {
			Log.e("ParseJSON", String.valueOf(e.getMessage()));
		}
		return values;
	}

	/**
	 * An inner, non-static class, so it is built from ConfigService instance methods. The URL and
	 * password come from the given resources, while the app id comes from getAppId through the
	 * Session's context.
	 */
	public class ConfigProperties {

		private String url;
		private String password;
		private String appId;
		private String queryString;

		public ConfigProperties(Resources resources) {
			this.url = resources.getString(R.string.server_config_url);
			this.password = resources.getString(R.string.server_config_pwd);
			this.appId = ConfigService.getAppId();
			// App id "abc" gives "code=abc&device=android", and getFullURL joins it to the URL
			// after a '?'.
			this.queryString = "code=" + this.appId + "&device=android";
		}

		public String getUrl() {
			return this.url;
		}

		public String getQueryString() {
			return this.queryString;
		}

		public String getPassword() {
			return this.password;
		}

		public String getFullURL() {
			return this.url + "?" + this.queryString;
		}

		public String getAppId() {
			return this.appId;
		}
	}
}
