// Stand-in for the legacy Google AdMob SDK's AdSize (not served): a width and height in dp, where
// FULL_WIDTH and AUTO_HEIGHT ask for the screen's width and a height to suit it.
package com.google.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return (width == FULL_WIDTH ? "full" : String.valueOf(width)) + "x" + (height == AUTO_HEIGHT ? "auto" : String.valueOf(height));
    }
}
