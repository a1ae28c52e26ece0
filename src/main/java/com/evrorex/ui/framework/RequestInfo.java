/*
 * Serializable description of one navigation target, passed between activities as an intent extra.
 * It holds the module to show and where it is shown, plus optional extras, a story, a modal mode,
 * intent flags and a key name and value. Each constructor fills a subset of these, and afterwards
 * only navLocation, modules, keyName and keyValue can be changed.
 */
package com.evrorex.ui.framework;

import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Contains information about a navigation request so it can be
 * handled by an Activity.
 *
 */
public class RequestInfo implements Serializable {
	
	/**
	 * Needed for serialization.
	 */
	private static final long serialVersionUID = -6513343534172481349L;
	
	/**
	 * Starts as an empty map, so getExtras returns a map unless the extras constructor was given
	 * null.
	 */
	private CompactMap<String, String> extras = new CompactMap<String, String>();
	private Modules modules;
	private SLNavigationLocation navLocation;
	/**
	 * Stays -1 until the story constructor sets it.
	 */
	private int storyPosition = -1;
	private FeedStoryModel story = null;
	private boolean modal = false;
	/**
	 * A value of 0 makes RequestProcessor leave the intent's flags untouched.
	 */
	private int flags;

    /**
     * Both default to empty and are passed on to ModuleBuilder by RequestProcessor.execute.
     */
    private String keyName = "";
    private String keyValue = "";
	
	public RequestInfo() {
		
	}

    public RequestInfo(Modules modules, SLNavigationLocation navLocation) {
		this.modules = modules;
		this.navLocation = navLocation;
	}
	
	public RequestInfo(Modules modules, SLNavigationLocation navLocation, int flags) {
		this.modules = modules;
		this.navLocation = navLocation;
		this.flags = flags;
	}
	
	public RequestInfo(Modules modules, SLNavigationLocation navLocation, boolean modal) {
		this.modules = modules;
		this.navLocation = navLocation;
		this.modal = modal;
	}
	
	/**
	 * Chains to the two-argument constructor, so modal and flags keep their defaults.
	 */
	public RequestInfo(Modules modules, SLNavigationLocation navLocation, int storyPosition, FeedStoryModel story) {
		this(modules, navLocation);
		this.storyPosition = storyPosition;
		this.story = story;
	}
	
	public RequestInfo(Modules modules, SLNavigationLocation navLocation, CompactMap<String, String> extras) {
		this(modules, navLocation);
		this.extras = extras;
	}

	/**
	 * Returns the stored map itself, so changes a caller makes show up in this request.
	 */
	public Map<String, String> getExtras() {
		return extras;
	}

	public Modules getModules() {
		return modules;
	}
	
	public void setModules(Modules modules) {
		this.modules = modules;
	}

    public SLNavigationLocation getNavLocation() {
		return navLocation;
	}
	
	public void setNavLocation(SLNavigationLocation location) {
		this.navLocation = location;
	}
	
	public int getStoryPosition() {
		return this.storyPosition;
	}
	
	public FeedStoryModel getStory() {
		return this.story;
	}
	
	public boolean isModal() {
		return modal;
	}
	
	public int getFlags() {
		return flags;
	}

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
