/*
 * Builds a top-to-bottom GradientDrawable from one base color, deriving lighter and darker stops
 * from it and choosing the stop layout and alpha by section type; rebase only moves the gradient
 * center.
 */
package com.evrorex.ui.builder.template;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class SlickDrawable extends GradientDrawable
{
    public static enum SectionType 
    {
        toolbar, detailitem, sectionheader
    }

    // Builds the gradient colors: a lighter top, the base color, and a darker bottom.
    private static int[] setup(int baseColor, SectionType type)
    {
        float factor = 0;
        float topFactor = 1.15F;
        float bottomFactor = 0.85F;
        float r = Color.red(baseColor);
        float g = Color.green(baseColor);
        float b = Color.blue(baseColor);
        r /= 255F;
        g /= 255F;
        b /= 255F;
        
        // Each channel is scaled by 1.15 for the top and 0.85 for the bottom, then capped at 255,
        // and factor adds nothing; a channel of 240 gives 255 on top (276 capped) and 204 at the
        // bottom.
        int tr = Math.min(Math.round((r + factor) * topFactor * 255), 255), 
        	tg = Math.min(Math.round((g + factor) * topFactor * 255), 255), 
        	tb = Math.min(Math.round((b + factor) * topFactor * 255), 255), 
        	br = Math.min(Math.round((r + factor) * bottomFactor * 255), 255), 
        	bg = Math.min(Math.round((g + factor) * bottomFactor * 255), 255), 
        	bb = Math.min(Math.round((b + factor) * bottomFactor * 255), 255);
        
        // Detail items get alpha 70 only on the derived top and bottom stops; the base color keeps
        // its own alpha.
        int alpha = (type == SectionType.detailitem) 
        		? 70 
        		: 255;
        
        int topColor = Color.argb(alpha, tr, tg, tb);
        int bottomColor = Color.argb(alpha, br, bg, bb);
        // Toolbars get four stops with the base color doubled in the middle, and section headers
        // repeat the base color, so they render flat.
        return (type == SectionType.toolbar)
        		? new int[] { topColor, baseColor, baseColor, bottomColor }
                : (type == SectionType.sectionheader)
                		? new int[] { baseColor, baseColor, baseColor, baseColor }
                		: new int[] { topColor, baseColor, bottomColor };
    }
    
    /**
     * Create
     * 
     * @param baseColor the base color of the gradient
     * @param type the section the drawable is used for
     */
	public SlickDrawable(int baseColor, SectionType type)
    {
        super(Orientation.TOP_BOTTOM, setup(baseColor, type));
        if (type == SectionType.detailitem)
        	setGradientType(SlickDrawable.LINEAR_GRADIENT);
    }

    public void rebase(float x, float y)
    {
        setGradientCenter(x, y);
    }
}
