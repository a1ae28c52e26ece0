package com.evrorex.service.util.feedslider;

/**
 * Is used to store the FeedSliderModule
 */
public class FeedSliderModule
{
    /**
     * Identifies the module this slider entry refers to.
     */
    private String routeId;

    private boolean disabled;

    /**
     * Independent of disabled. Both flags can be set at once.
     */
    private boolean value; //will be set to true or false

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
