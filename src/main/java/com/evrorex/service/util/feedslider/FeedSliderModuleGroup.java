/*
 * Holds a heading with its slider modules and feed stories, plus a maximum item count, a jump
 * index and a sort key with its direction, all read and written through plain getters and setters.
 */
package com.evrorex.service.util.feedslider;

import com.evrorex.service.config.transfer.FeedStoryModel;

import java.util.ArrayList;

/**
 * Is used to store the FeedSliderModuleGroup
 */
public class FeedSliderModuleGroup
{
    private String heading;

    /**
     * Both lists start empty, so their getters return a non-null list unless a setter is later
     * given null.
     */
    private ArrayList<FeedSliderModule> modules = new ArrayList<FeedSliderModule>();

    private ArrayList<FeedStoryModel> stories = new ArrayList<FeedStoryModel>();

    /**
     * Defaults to 0 when never set.
     */
    private int maxItems;

    private String jumpIndex;

    private String sorter;

    /**
     * Defaults to false when never set.
     */
    private boolean sorterAsc;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public ArrayList<FeedSliderModule> getModules() {
        return modules;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes by the caller show through
     * getModules.
     */
    public void setModules(ArrayList<FeedSliderModule> modules) {
        this.modules = modules;
    }

    public ArrayList<FeedStoryModel> getStories() {
        return stories;
    }

    public void setStories(ArrayList<FeedStoryModel> stories) {
        this.stories = stories;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public String getJumpIndex() {
        return jumpIndex;
    }

    public void setJumpIndex(String jumpIndex) {
        this.jumpIndex = jumpIndex;
    }

    public String getSorter() {
        return sorter;
    }

    public void setSorter(String sorter) {
        this.sorter = sorter;
    }

    public boolean isSorterAsc() {
        return sorterAsc;
    }

    public void setSorterAsc(boolean sorterAsc) {
        this.sorterAsc = sorterAsc;
    }
}
