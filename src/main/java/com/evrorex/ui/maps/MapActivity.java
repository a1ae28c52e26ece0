/*
 * Shows an exhibition floor map made of image tiles with clickable exhibitor areas. onCreate hides
 * the map view and starts a MapAsyncTask, passing the activity, the module's feed settings and the
 * requested booth. callBack turns the feed stories into Exhibitor objects, using module dictionary
 * entries for keys, scale, offsets, colours and tile locations. It then configures four zoom
 * levels, reveals the map and centers it on the matching booth if there is one.
 */
package com.evrorex.ui.maps;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.evrorex.R;
import com.evrorex.custommap.map.ExhibitionConfig;
import com.evrorex.custommap.map.Exhibitor;
import com.evrorex.custommap.map.MapAsyncTask;
import com.evrorex.custommap.view.ConfigurationSet;
import com.evrorex.custommap.view.TiledScrollView;
import com.evrorex.custommap.view.TiledScrollViewWorker;
import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentExtraCodes;
import com.evrorex.ui.framework.RequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity implements IntentExtraCodes {
	/**
	 * Built in callBack from the parsed exhibitors, and null until then.
	 */
	private ExhibitionConfig config;
	/**
	 * Set from the request in onCreate; callBack works from its own module parameter.
	 */
	private Modules module;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.map);
		
		RequestInfo requestInfo = new RequestInfo();
		
		// Without a requestInfo extra, an empty RequestInfo is used.
		if (this.getIntent().getExtras().containsKey("requestInfo")) {
			requestInfo = (RequestInfo) this.getIntent().getExtras().get("requestInfo");
		}

		TiledScrollView map = (TiledScrollView) findViewById(R.id.map);
		// Kept hidden until callBack has set up the tiles and exhibitors.
		map.setVisibility(View.INVISIBLE);
		
		module = requestInfo.getModules();
		
		String boothId = requestInfo.getExtras().get("booth");
		
		// The last argument set here is the booth that callBack later tries to select.
		MapAsyncTask mapAsyncTask = new MapAsyncTask(this, module, module.getFeedUrl(), module.getFeedFormat(), new CacheSettings(module.getCacheId(), module.getCacheTime()), boothId, false);
		mapAsyncTask.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TiledScrollView map = (TiledScrollView) findViewById(R.id.map);
		// Resets the scroll view after rotation or another configuration change.
		map.getScrollView().reset();
	}
	
	private float getFloat(Modules module, String key, float defaultValue) {
		// The cast expects the dictionary value to be a String or null, and ConvertHelper handles
		// the fallback to defaultValue.
		return ConvertHelper.stringToFloat((String) module.getGenericDictionary().get(key), defaultValue);
	}
	
	private int getInt(Modules module, String key, int defaultValue) {
		return ConvertHelper.stringToInt((String) module.getGenericDictionary().get(key), defaultValue);
	}
	
	private String getString(Modules module, String key) {
		String temp = (String) module.getGenericDictionary().get(key);
		return temp == null ? "" : temp.trim();
	}
	
	private int getColor(Modules module, String key) {
		String temp = (String) module.getGenericDictionary().get(key);
		// Color.parseColor throws on both missing and unparseable colours; parseColor catches
		// this, so such colours become white.
		return parseColor(temp, Color.WHITE);
	}
	
	private int parseColor(String color, int defaultColor) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			// do nothing
		}
		return defaultColor;
	}
	
	public void callBack(Modules module, FeedInfo feedInfo, String boothId) {
		String companyKey = getString(module, "nameKey");
		String boothKey = getString(module, "boothKey");
		String idKey = getString(module, "idKey");
		
		
		// The scale is divided by 8 to match the DEFAULT zoom level, whose tiles cover mapWidth /
		// 8. For example, mapScale 1 and LX 800 with xOffset 0 give left = round(800 * 0.125) =
		// 100.
		float mapScale = getFloat(module, "mapScale", 1) / 8;
		float xOffset = getFloat(module, "xOffset", 0);
		float yOffset = getFloat(module, "yOffset", 0);
		int mapWidth = getInt(module, "mapW", 0);
		int mapHeight = getInt(module, "mapH", 0);
		
		List<Bookmark> bookmarks = BookmarkHelper.getBookmarks(this);
		
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		
		int index = 0;
		Exhibitor exhibitor = null;
		
		Exhibitor selectedExhibitor = null;
		
		for (FeedStoryModel story : feedInfo.getStories()) {
			
			Map<String, Object> itemMap = story.getData();
			// Stories without a company value are skipped and use no index.
			if (itemMap.get(companyKey) != null) {
				try {
					exhibitor = new Exhibitor();
					// The index is used up before the coords check, so stories that have a company
					// but no coords leave gaps in the numbering.
					exhibitor.setIndex(index++);
					
					boolean isVisited = BookmarkHelper.isBookmarked(bookmarks, story, module, BookmarkType.booth_visited);
					exhibitor.setVisited(isVisited);
					
					boolean isBookmarked = BookmarkHelper.isBookmarked(bookmarks, story, module, BookmarkType.bookmark);
					exhibitor.setBookmarked(isBookmarked);
					
					String booth = (String) itemMap.get(boothKey);
					exhibitor.setBooth("" + boothId);
					
					// String concatenation turns a missing value into "null", which convertFloat
					// cannot parse and maps to 0.
					String lx = "" + itemMap.get("LX");
					String ly = "" + itemMap.get("LY");
					String rx = "" + itemMap.get("RX");
					String ry = "" + itemMap.get("RY");
					String coords = "" + itemMap.get("coords");
					
					// Only stories that have coords are added to the exhibitor list.
					if (itemMap.get("coords") != null) {
						exhibitor.setLx(lx);
						exhibitor.setLy(ly);
						exhibitor.setRx(rx);
						exhibitor.setRy(ry);
						exhibitor.setCoords(coords);
						exhibitor.setBooth(booth);
						exhibitor.setStory(story);
						exhibitor.setModule(module);
						exhibitor.setWebsite("" + itemMap.get("website"));
						exhibitor.setBooth("" + itemMap.get(boothKey));
						exhibitor.setPhone("" + itemMap.get("phone"));
						exhibitor.setAddress("" + itemMap.get("address"));
						
						exhibitor.setCity("" + itemMap.get("city"));
						exhibitor.setState("" + itemMap.get("state"));
						exhibitor.setZipCode("" + itemMap.get("zipcode"));
						
						// A missing or invalid booth_type defaults to 1, and a missing or invalid
						// id defaults to -1.
						exhibitor.setBoothType(ConvertHelper.stringToInt("" + itemMap.get("booth_type"), 1));
						
						exhibitor.setId(ConvertHelper.stringToInt("" + itemMap.get(idKey), -1));
						exhibitor.setCompany("" + itemMap.get(companyKey));
						// This will default to false
						try {
							// parseBoolean returns true only for "true" in any letter case, so a
							// missing value ("null") gives false.
							boolean isFeatured = Boolean.parseBoolean("" + itemMap.get("is_featured"));
							exhibitor.setFeatured(isFeatured);
						} catch (Throwable t) {
							// do nothing
						}
						
						exhibitor.setLeft(Math.round((convertFloat(exhibitor.getLx(), 0) + xOffset) * mapScale));
						exhibitor.setTop(Math.round((convertFloat(exhibitor.getLy(), 0) + yOffset) * mapScale));
						exhibitor.setRight(Math.round((convertFloat(exhibitor.getRx(), 0) + xOffset) * mapScale));
						exhibitor.setBottom(Math.round((convertFloat(exhibitor.getRy(), 0) + yOffset) * mapScale));
						
						
						// The path uses the same scale and offsets as the bounding box above.
						exhibitor.calculatePath(mapScale, xOffset, yOffset);
						
						exhibitors.add(exhibitor);
						
						if (booth != null && booth.trim().length() > 0) {
							// The booth match ignores case, and if several stories match, the last
							// one wins.
							if (booth.equalsIgnoreCase(boothId)) {
								selectedExhibitor = exhibitor;
							}
						}
					}
				} catch (Exception e) {
					// A failure on one story is logged and that story is dropped, and the loop
					// goes on with the next.
					Log.e("MapActivity", "Error parsing exhibitors: " + e.getMessage());
				}
			}
		}
		
		// The offsets are rounded into a Point for the config, while the exhibitor positions above
		// used the unrounded floats.
		config = new ExhibitionConfig(exhibitors, mapScale, new Point(Math.round(xOffset), Math.round(yOffset)));
		
		// Nine entries in a fixed order: six booth-type colours, then featured, bookmarked and
		// visited. The second array below keeps the same order.
		config.setNormalColor1(new int[]{
									getColor(module, "normalColor1"), 
									getColor(module, "normalColor1Type2"), 
									getColor(module, "normalColor1Type3"), 
									getColor(module, "normalColor1Type4"), 
									getColor(module, "normalColor1Type5"), 
									getColor(module, "normalColor1Type6"),									
									getColor(module, "featuredColor1"), 
									getColor(module, "bookmarkedColor1"), 
									getColor(module, "visitedColor1")});
		
		config.setNormalColor2(new int[]{
									getColor(module, "normalColor2"), 
									getColor(module, "normalColor2Type2"), 
									getColor(module, "normalColor2Type3"), 
									getColor(module, "normalColor2Type4"), 
									getColor(module, "normalColor2Type5"), 
									getColor(module, "normalColor2Type6"),
									getColor(module, "featuredColor2"), 
									getColor(module, "bookmarkedColor2"), 
									getColor(module, "visitedColor2")});
		
		config.setTextColor(getColor(module, "boxTextColor"));
		config.setBoxColor(getColor(module, "boxBorderColor"));
		
		
		String navTitle = this.getString(module, "navBarTitle");	    	
    	this.setTitle(navTitle);
		this.setTitleColor(this.getColor(module, "navBarColor"));
		
		final TiledScrollView map = (TiledScrollView) findViewById(R.id.map);
		
		int tileSize = getInt(module, "tileSize", 256);
		String mapDirectory = getString(module, "mapDirectory");
		String extension = (String) module.getGenericDictionary().get("tileExtension");
		// A blank or missing tileExtension falls back to png.
		if (extension == null || extension.trim().length() == 0) {
			extension = "png";
		}
		
        if (map != null) {
	        // The four zoom levels use tile sets at 1/8, 1/4, 1/2 and full map size. For example,
	        // mapDirectory "maps" and mapW 4000 give DEFAULT tiles named
	        // maps/map_125_%row%_%col%.png over a width of 500.
	        map.addConfigurationSet(TiledScrollViewWorker.ZoomLevel.DEFAULT, new ConfigurationSet(mapDirectory + "/map_125_%row%_%col%." + extension, tileSize, tileSize, mapWidth / 8, mapHeight / 8));
	        map.addConfigurationSet(TiledScrollViewWorker.ZoomLevel.LEVEL_1, new ConfigurationSet(mapDirectory + "/map_250_%row%_%col%." + extension, tileSize, tileSize, mapWidth / 4, mapHeight / 4));
	        map.addConfigurationSet(TiledScrollViewWorker.ZoomLevel.LEVEL_2, new ConfigurationSet(mapDirectory + "/map_500_%row%_%col%." + extension, tileSize, tileSize, mapWidth / 2, mapHeight / 2));
	        map.addConfigurationSet(TiledScrollViewWorker.ZoomLevel.LEVEL_3, new ConfigurationSet(mapDirectory + "/map_1000_%row%_%col%." + extension, tileSize, tileSize, mapWidth, mapHeight));
	        map.setConfig(config);
	        map.initWorker();
	        map.calculateDefaultScreenFactor();
	        // The map is shown only after its config and tile sets are in place.
	        map.setVisibility(View.VISIBLE);
	        if (selectedExhibitor != null) {
	        	// The map zooms in before centering on the requested booth; without a match it is
	        	// centered with no exhibitor.
	        	map.zoomIn();
	        	map.invalidate();
	        	map.centerExhibitor(selectedExhibitor);
	        	map.invalidate();
	        } else {
	        	map.centerExhibitor(null);
	        	map.invalidate();
	        }
	        map.getScrollView().invalidate();
        }
	}
	
	private float convertFloat(String value, float defaultValue) {
		// A null, blank or unparseable value returns defaultValue.
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
