package com.evrorex.ui.builder.ads;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.ui.framework.BaseActivity;

public abstract class AdRenderer {
	
	public abstract boolean build( BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener );

	/**
	 * Subclasses report a build failure by returning false. The unit is then marked failed before
	 * the listener, if any, is told.
	 */
	public void render( BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener )
	{
		// Build the ad for the ad zone/unit
		boolean built = build( currentActivity, viewGroup, adZone, adUnit, listener );
		if( !built )
		{
			// Mark ad unit as failed
			adUnit.setFailed(true);
			
			// Notify the listener of the failure
			if( listener != null )
			{
				listener.failure();
			}
		}
	}
	
	/**
	 * Depth-first search that returns the first WebView found at or under the view, or null when
	 * there is none.
	 */
	public WebView findWebView( View view )
	{
		if( view == null ) return null;
		
		if( view instanceof WebView )
		{
			return (WebView) view;
		}
		
		WebView result = null;
		if( view instanceof ViewGroup )
		{
			for( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ )
			{
				result = findWebView( ((ViewGroup) view).getChildAt(i) );
				if( result != null ) return result;
			}
		}
		
		return result;
	}
}
