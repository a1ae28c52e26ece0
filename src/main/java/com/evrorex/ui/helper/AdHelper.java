/*
 * Picks one ad unit for a configured zone by weighted random draw and hands it to a
 * provider-specific renderer, falling back through units and tiers as renders fail. The public
 * build waits 200 ms, then uses the zone's frequency to decide whether to show an ad at all. It
 * also resets the zone once its refresh interval has passed, then starts the private build at
 * attempt 0. Each failure marks the unit failed on the shared AdZone and calls the private build
 * again with the attempt raised. The zone's current tier and failed flags persist across calls
 * until resetZone clears them.
 */
package com.evrorex.ui.helper;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.R;
import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdEventListener;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.builder.ads.renderer.AdMobRenderer;
import com.evrorex.ui.builder.ads.renderer.DFPRenderer;
import com.evrorex.ui.builder.ads.renderer.ImageRenderer;
import com.evrorex.ui.builder.ads.renderer.InneractiveRenderer;
import com.evrorex.ui.builder.ads.renderer.LegacyRenderer;
import com.evrorex.ui.builder.ads.renderer.WebPageRenderer;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks and renders ads for the configured ad zones.
 */
public class AdHelper {
	
	/**
	 * Zone keys that findAdZoneByKey compares, ignoring case, with the keys of the zones in the
	 * session config.
	 */
	public static final String BOTTOM_BANNER = "bottomBanner";
	public static final String LAUNCH_INTERSTITIAL = "launchInterstitial";
	public static final String DETAIL_INTERSTITIAL = "detailInterstitial";
	public static final String NAVBOX = "navBox";
	
	
	private static AdHelper instance = new AdHelper();

    public static AdHelper getInstance() {
        return instance;
    }

    private AdHelper() {
    }

    /**
     * Returns the first session zone whose key equals the given key ignoring case; a null or blank
     * key, a null zone list or no match gives null.
     */
    public AdZone findAdZoneByKey(String key) {
    	
    	if(key != null && key.trim().length() != 0) {
    		
    		if(Session.getInstance().getConfig().getAdZones() != null)
        		for (AdZone za : Session.getInstance().getConfig().getAdZones()) {
    				if(key.equalsIgnoreCase(za.getZoneKey())){
    					 return za;
    				}
        		}
        	
		}
    	
        return null;
    }
    
    /**
     * Draws one unit from the zone's current tier, weighting each enabled, non-failed unit by its
     * frequency. Example: A with 3 and B with 1 make a total of 4; a dart of 2.5 stops at A
     * (running total 3), while a dart of 3.5 goes on to B (running total 4).
     */
    public AdUnit getNextAd(AdZone adZone) {
    	double totalFrequency = 0;
    	
    	// Counts every unit in the tier, usable or not, so a tier with no units can be told apart
    	// from one whose units are all disabled or failed.
    	int lc = 0;
    	ArrayList<AdUnit> units = new ArrayList<AdUnit>();
    	for(AdUnit au : adZone.getUnits() ){
    		if(au.getTier() == adZone.getCurrentTier()){
    			lc++;
    			if(au.isEnabled() && !au.isFailed()) {
    				totalFrequency += au.getFrequency();
    				units.add(au);
    			}	
    		}
    	}
    	// no usable unit left in this tier: move on to the next one
    	if(totalFrequency == 0 && lc > 0){
    		// The raised tier is stored on the zone, so later draws start from it until resetZone
    		// sets it back to 1; the recursion ends at the first tier number that has no units at
    		// all.
    		adZone.setCurrentTier(adZone.getCurrentTier() + 1);
    		return getNextAd(adZone);
    	} else {
    		// A total of 0 reaches here only when the tier has no units; units is then empty and
    		// the method returns null.
    		double dart = Math.random() * totalFrequency;
    		double ll = 0;
    		// This pass walks the usable units of the current tier and takes the first one whose
    		// running total reaches the dart.
    		for(AdUnit au : units) {
    			if(au.isEnabled() && !au.isFailed()) {
    				ll += au.getFrequency();
    				if(dart <= ll) {
    					return au;
    				}
    			}
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Clears failure marks and goes back to the first tier, so every unit can be picked again.
     */
    public void resetZone(AdZone adZone) {
    	adZone.setCurrentTier(1);
    	for(AdUnit unit: adZone.getUnits())
    		unit.setFailed(false);
    }
    
    public void build(final BaseActivity activity, final AdZone zone,
                      final ViewGroup container, final AdEventListener firstLoadHandler) {

    	activity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		    	// With a zone frequency of 4 the pick falls in [0, 4), so an ad shows about one
		    	// time in four; a frequency of 1 or less, including 0, always shows one.
		    	double pick = Math.random() * zone.getFrequency();
		    	boolean showAd = pick <= 1.0d;
		    	boolean doReset = false;
		    	
		    	// Groups as (rate set and more than rate × 1000 ms elapsed) or never refreshed, so
		    	// the first call always resets; with a rate of 60 a reset comes once over 60,000
		    	// ms have passed, even when no ad is shown.
		    	if(zone.getRefreshRate() > 0 && (System.currentTimeMillis() - zone.getLastRefreshMillis()) > zone.getRefreshRate() * 1000 || 
		    			zone.getLastRefreshMillis() == 0) {
		    		zone.setLastRefreshMillis(System.currentTimeMillis());
		    		doReset = true;
		    	}
		    	
		    	if(doReset)
		    		resetZone(zone);
		    	
		    	if(showAd)
		    		build(activity, zone, container, firstLoadHandler, 0);
			}
		}, 200);
    }
    
    /**
     * in is the attempt number; when the first draw (in 0) finds no unit, nothing is rendered and
     * the listener is not called.
     */
    private void build(final BaseActivity activity, final AdZone zone,
             final ViewGroup container, final AdEventListener firstLoadHandler, final int in) {
    	
    	final AdUnit au = getNextAd(zone);
    	
    	// Once every unit has failed (none left after a retry), the listener hears of the failure
    	// and the legacy ad is shown in its place.
    	if(au != null || in > 0) {
        	final CompactMap<String, String> extras = new CompactMap<String,String>();
            extras.put("zone", zone.getZoneKey());
    		extras.put("provider", au == null ? "" : au.getProvider());
    		extras.put("providerId", au == null ? "" : au.getProviderId());
    		
    		// One more on each retry; only the unit's failed flag changes between attempts.
    		final int position = in;
    		
    		// Caps attempts at the unit count: with 3 units, attempts 0 to 2 may render, and
    		// attempt 3 goes to the legacy renderer even if a unit could still be drawn.
    		if(au != null && position+1 <= zone.getUnits().size()) {
    			AdRenderer renderer = getAdRenderer(au);

    			
    			if(renderer != null) {
    				renderer.render(activity, container, zone, au, new AdEventDelegate() {
    					public void failure() {
    						// Marking the unit failed before retrying keeps getNextAd from drawing
    						// it again and lets the tier advance once that tier is used up.
    						au.setFailed(true);
    						AdHelper.getInstance().build(activity, zone, container, firstLoadHandler, position + 1);
    					}
    					
    					public void click(){
    						if(firstLoadHandler != null) {
    							// Goes into the map shared by this render's callbacks, so a later
    							// onClose for the same ad also carries it.
    							extras.put("action", au.getActionUrl() == null ? "" : au.getActionUrl());
    							firstLoadHandler.onAction(activity, extras);
    						}
    					}
    					
    					public void success(boolean showCloseButton) {
    						if(firstLoadHandler != null)
    							firstLoadHandler.onLoad(activity, extras, showCloseButton);
    					}
    					
    					public void dismiss() {
    						if(firstLoadHandler != null)
    							firstLoadHandler.onClose(activity, extras);
    					}
    				});
    			} else {
    				// A provider with no renderer counts as a failed render.
    				au.setFailed(true);
        			AdHelper.getInstance().build(activity, zone, container, firstLoadHandler, position + 1);
    			}
    		} else {
    			if(firstLoadHandler != null)
    				firstLoadHandler.onFailure(activity, extras);
    			
    			AdRenderer renderer = new LegacyRenderer();
				// Receives the drawn unit, which is null when none was left, and no event
				// delegate.
				renderer.build(activity, container, zone, au, null);
    		}
    	}
    }
    
    /**
     * Maps the provider name, ignoring case, to a new renderer; iAd, unknown providers and a null
     * unit give null, which build treats as a failure.
     */
    private AdRenderer getAdRenderer(AdUnit au) {

		AdRenderer renderer = null;
		if(au != null) {
			if("AdMob".equalsIgnoreCase(au.getProvider())) {
				renderer = new AdMobRenderer();
			} else if("DFP".equalsIgnoreCase(au.getProvider())) {
				renderer = new DFPRenderer();
			} else if("Inneractive".equalsIgnoreCase(au.getProvider())) {
				renderer = new InneractiveRenderer();
			} else if("Image".equalsIgnoreCase(au.getProvider())) {
				renderer = new ImageRenderer();
			} else if("Webpage".equalsIgnoreCase(au.getProvider())) {
				renderer = new WebPageRenderer();
			} else if("iAd".equalsIgnoreCase(au.getProvider())) {
				//this is for iOS only
			}
		}
		return renderer;
	}
    
    public void buildInterstitial(final BaseActivity activity, String zoneKey) {
    	AdZone zone = findAdZoneByKey(zoneKey);
    	
    	if(zone != null) {
    		// Kept invisible while loading; only onLoad reveals it.
    		final ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.ad_full_container);
    		adContainer.setVisibility(View.INVISIBLE);
    		build(activity, zone, adContainer, new AdEventListener() {

				@Override
				public void onLoad(final BaseActivity activity,
						CompactMap<String, String> params, final boolean showCloseButton) {
					AnalyticsHelper.logEvent(activity, "Ad Displayed", params);
					// Shows the container 2000 ms after the load report; the back button is shown
					// and wired only when the renderer asked for a close button, and tapping it
					// hides both.
					adContainer.postDelayed(new Runnable() {
						
						public void run() {
							adContainer.setVisibility(View.VISIBLE);
							if(showCloseButton) {

								final View buttonBack = activity.findViewById(R.id.button_back);
				                buttonBack.setVisibility(View.VISIBLE);
				                buttonBack.setOnClickListener(new View.OnClickListener() {
				                    @Override
				                    public void onClick(View v) {

				                    	buttonBack.setVisibility(View.INVISIBLE);
										adContainer.setVisibility(View.GONE);
				                    }
				                });
				                
							}
							
						}
					}, 2000);
				}

				@Override
				public void onClose(BaseActivity activity,
						CompactMap<String, String> params) {
					activity.findViewById(R.id.ad_full_container).setVisibility(View.INVISIBLE);
					adContainer.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(BaseActivity activity,
						CompactMap<String, String> params) {
					// Runs just before the private build hands this same container to the legacy
					// renderer.
					activity.findViewById(R.id.ad_full_container).setVisibility(View.INVISIBLE);
					AnalyticsHelper.logEvent(activity, "Ad Failed", params);
				}

				@Override
				public void onAction(BaseActivity activity,
						CompactMap<String, String> params) {
					AnalyticsHelper.logEvent(activity, "Ad Action Taken", params);
				}
    		});
    	}
    }
    
}
