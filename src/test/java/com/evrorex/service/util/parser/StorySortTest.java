package com.evrorex.service.util.parser;

import static org.junit.Assert.assertEquals;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ParserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A module's feedSorter and feedSortAsc, as StoryParser.getStories applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class StorySortTest {

	private static String sort(String feedSorter, Boolean asc) throws Exception {
		List<String> rows = Arrays.asList("{'id':'a','date':'2024-05-03','meta':{'rank':'9'}}",
				"{'id':'b','date':'2024-05-06','meta':{'rank':'10'}}", "{'id':'c','date':'2024-04-28','meta':{'rank':'2'}}");
		FeedInfo feed = new FeedInfo();
		for (String row : rows) {
			FeedStoryModel story = new FeedStoryModel();
			story.setData(ParserHelper.getObjectMapper().readValue(row.replace('\'', '"'), CompactMap.class));
			feed.getStories().add(story);
		}
		Modules module = new Modules();
		module.setModuleType("genericfeed");
		module.setCacheId("sortTest");
		module.setFeedSorter(feedSorter);
		module.setFeedSortAsc(asc);
		StringBuilder ids = new StringBuilder();
		for (FeedStoryModel story : StoryParser.getStories(module, feed, null, null).getStories()) {
			ids.append(story.getData().get("id"));
		}
		return ids.toString();
	}

	@Test
	public void storiesAreSortedByTheTextOfTheField() throws Exception {
		assertEquals("bac", sort("data.date", false));
		assertEquals("cab", sort("date", true));
		// a nested field, compared as text: "10" comes before "2" and "9"
		assertEquals("bca", sort("data.meta.rank", true));
	}
}
