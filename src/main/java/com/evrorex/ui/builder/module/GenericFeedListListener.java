/*
 * Handles taps on feed entries. onItemClick serves whole rows and onClick serves a view bound to a
 * fixed position. Both save a scroll offset under "module_<id>", which
 * GenericFeedListBuilder.callBack restores, play the UI select sound, then call routeToDetail.
 * routeToDetail resolves the full story, stores it as the session's current story and sends the
 * user to a destination chosen by app and module type.
 */
package com.evrorex.ui.builder.module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrorex.R;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/**
 * Event handler used to take a user to the view of a selected
 * model.
 */
public class GenericFeedListListener implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private BaseActivity baseActivity;
	private Modules modules;
	private GenericFeedListAdaptor genericFeedAdaptor;
	/**
	 * Position used only by onClick; onItemClick uses the position it receives from the adapter
	 * view.
	 */
	private int pos;

	public GenericFeedListListener(final BaseActivity baseActivity,
			final Modules modules, final GenericFeedListAdaptor genericFeedAdaptor) {
		// Without an explicit position, onClick routes to position 0.
		this(baseActivity, modules, genericFeedAdaptor, 0);
	}
	
	public GenericFeedListListener(final BaseActivity baseActivity,
			final Modules modules, final GenericFeedListAdaptor genericFeedAdaptor, final int pos) {
		this.baseActivity = baseActivity;
		this.modules = modules;
		this.pos = pos;
		this.genericFeedAdaptor = genericFeedAdaptor;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // The saved offset here is the last visible row, not the tapped one; the builder later
        // scrolls the list to select that row.
        ABWebViewClient.saveOffset("module_" + modules.getModuleId(), Math.abs(arg0.getLastVisiblePosition()));
        ((ABApplication) this.baseActivity.getApplication()).playContextMedia("UI_MENU_SIDE_SELECT");
        
        // Notes lists are offset by one row.
        if ("notes".equalsIgnoreCase(modules.getModuleType())) {
        	// For example, a tap on row 3 of a notes list opens story 2.
        	routeToDetail(pos - 1);
        } else {
        	routeToDetail(pos);
        }

	}

	/**
	 * The map is reset first. The adaptor's story is then offered to ConfigService for a
	 * replacement; on ABSystemException the adaptor's story is kept. The story is stored in the
	 * session before branching, so every destination sees it.
	 */
	private void routeToDetail(int pos) {
    	MapManager.getInstance().resetMap();

	    FeedStoryModel story = genericFeedAdaptor.getFeedStory(pos);
        try {
            story = ConfigService.getInstance().getFeedStory(baseActivity, story, pos, modules);
        } catch (ABSystemException e1) {
            // Keep the story from the adaptor.
        }

		Session.getInstance().setCurrentStory(pos, story);

        // In the PS2 app, character stories go to character selection instead of a detail view.
        if (Session.getInstance().isPs2App() && story.getType().equalsIgnoreCase(ConfigService.CHAR)) {
            BaseActivity.selectCharacter(baseActivity);
        } else if ("custommap".equalsIgnoreCase(modules.getModuleType())) {
            // The booth id is read from the story data under the key named by the "boothKey"
            // dictionary entry, "booth" by default. It is always passed to the map activity under
            // "booth"; for example, a boothKey of "stand" reads data["stand"].
            CompactMap<String, String> extras = new CompactMap<String, String>();
            Map<String, Object> hm = story.getData();
            String boothKey = "booth";
            if (modules.getGenericDictionary().containsKey("boothKey")) {
                boothKey = (String) modules.getGenericDictionary().get("boothKey");
            }
            String boothId = (String) hm.get(boothKey);
            extras.put("booth", boothId);
            Intent mapIntent = IntentFactory.getMapActivity();
            mapIntent.putExtra("requestInfo", new RequestInfo(modules, SLNavigationLocation.detail, extras));
            baseActivity.startActivity(mapIntent);
        } else if ("earthmap".equalsIgnoreCase(modules.getModuleType())) {
            // Only the first comma-separated region is used; "a,b" navigates to "a".
            String[] regions = story.getData().get("region").toString().split(",");

            if (regions.length > 0) {
                EarthmapBuilder.getInstance().navigateTo(baseActivity, modules, regions[0]);
            }
        } else {
		    // Every other module type opens the detail location with the position and the resolved
		    // story.
		    RequestProcessor.getInstance().request(baseActivity,
				new RequestInfo(modules, SLNavigationLocation.detail, pos, story));
        }
	}

	@Override
	public void onClick(View v) {
		// An open popover is dismissed before routing.
		if (SLNavigationLocation.popover.equals(genericFeedAdaptor.getNavLocation())) {
			ActionBarBuilder.getInstance().dismissPopoverFragment(baseActivity);
		}

        // set scroll position.
        PullToRefreshListView mListView = (PullToRefreshListView) baseActivity.findViewById(R.id.genericfeed_ListView);
        // The offset is saved only when a feed list view is present in the activity.
        if (modules != null && mListView != null) {
            ABWebViewClient.saveOffset("module_" + modules.getModuleId(), pos);
        }
        ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_MENU_SIDE_SELECT");
        routeToDetail(pos);
	}
}
