package com.evrorex.ui.media;

import com.evrorex.service.util.CompactMap;

/**
 * Defines a java representation of Video Stream with its URL
 * 
 */
public class VideoStream {
	/**
	 * Stream URL
	 */
	protected String url;

	/**
	 * Constructor, creates Video Stream Info using URL-Encoded String
	 * 
	 * @param pStreamStr
	 */
	public VideoStream(String pStreamStr) {
		// Values are kept as they appear in the string; nothing here URL-decodes them.
		String[] lArgs = pStreamStr.split("&");
		
		CompactMap<String, String> lArgMap = new CompactMap<String, String>();
		
		for (int i = 0; i < lArgs.length; i++) {
			String[] lArgValStrArr = lArgs[i].split("=");
			
			// Pairs without "=" or with an empty value are skipped, so url stays null when no
			// usable "url" pair exists.
			if (lArgValStrArr != null && lArgValStrArr.length >= 2) {
				lArgMap.put(lArgValStrArr[0], lArgValStrArr[1]);
			}
		}
		
		this.url = lArgMap.get("url");
	}

	/**
	 * Returns a String with the Video Stream URL
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}
}
