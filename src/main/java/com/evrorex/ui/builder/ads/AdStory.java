package com.evrorex.ui.builder.ads;

import com.evrorex.service.config.transfer.FeedStoryModel;

/**
 * Lets an ad take a slot in a story feed. The serialVersionUID keeps serialized instances
 * compatible.
 */
public class AdStory extends FeedStoryModel {
	private static final long serialVersionUID = -5440328309476129345L;

}
