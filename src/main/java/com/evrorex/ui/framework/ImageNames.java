/*
 * Asset file names for the company logo at normal and double resolution.
 */
package com.evrorex.ui.framework;

public interface ImageNames {

    String COMPANY_LOGO = "company_logo.png";
    String COMPANY_LOGO_2X = "company_logo@2x.png";
	
}
