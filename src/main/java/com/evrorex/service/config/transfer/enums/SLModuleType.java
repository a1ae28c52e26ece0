/*
 * Named module kinds a configuration can declare, each a lowercase constant, with unknown first as
 * the fallback value.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLModuleType {
	unknown,
	shell,
	poweredby,
	more,
	genericfeed,
	blog,
	news,
	youtube,
	twitter,
	webpage,
	cameraviewer,
	images,
	itunes,
	genericswiping,
	singleview,
	fbimages,
	smuckerinvite,
	lolbuilder,
	custommap,
	bookmarks,
	notes,
	feedsearch,
	pdfviewer,
	ps2map,
	feedslider,
	lanrodex,
	formviewer,
	tiledimage,
	viewtron,
	earthmap
}
