/*
 * Named kinds of display components, from Unknown through Html.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLComponentType {
	Unknown,
	Label,
	RemoteImage,
	SectionFrame,
	LocalImage,
	HtmlSnippet,
	YouTubePlayer,
	Button,
	Html
}
