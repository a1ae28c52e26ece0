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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

/**
 * The feed filter language, through a module's feedFilter as StoryParser.getStories applies it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoryParserTest {

	@SuppressWarnings("unchecked")
	private static FeedInfo stories() throws Exception {
		String[][] rows = {
				{ "{'id':'A1','type':'news','title':'Apple pie','meta':{'level':'easy'}}", "fruit baking" },
				{ "{'id':'B2','type':'news','title':'Banana bread','meta':{'level':'easy'}}", "fruit" },
				{ "{'id':'C3','type':'event','title':'Cherry fair','meta':{'level':'pro'}}", "festival" },
				{ "{'id':'A4','type':'event','title':'apple picking','meta':{'level':'pro'}}", "" } };
		FeedInfo feed = new FeedInfo();
		for (String[] row : rows) {
			FeedStoryModel story = new FeedStoryModel();
			story.setFeedId("filterTest");
			story.setData(ParserHelper.getObjectMapper().readValue(row[0].replace('\'', '"'), CompactMap.class));
			story.setSearchField1(row[1]);
			feed.getStories().add(story);
		}
		return feed;
	}

	private static String filter(String feedFilter) throws Exception {
		Modules module = new Modules();
		module.setModuleType("genericfeed");
		module.setCacheId("filterTest");
		module.setFeedFilter(feedFilter);
		StringBuilder ids = new StringBuilder();
		for (FeedStoryModel story : StoryParser.getStories(module, stories(), null, null).getStories()) {
			Map<String, Object> data = story.getData();
			ids.append(ids.length() == 0 ? "" : ",").append(data.get("id"));
		}
		return ids.toString();
	}

	@Test
	public void operators() throws Exception {
		assertEquals("A1,B2", filter("type=='news'"));
		assertEquals("C3,A4", filter("type != \"news\""));
		assertEquals("A1,A4", filter("id ~ A"));
		assertEquals("B2", filter("id beginsWith B"));
		// contains ignores case
		assertEquals("A1,A4", filter("title $ APPLE"));
		assertEquals("B2", filter("title contains bread"));
		// the regex must match the whole value
		assertEquals("A1,B2,C3", filter("title # '[A-C].*'"));
		assertEquals("", filter("title matches 'pie'"));
		// tagged looks in the story's search fields
		assertEquals("A1,B2", filter("tags ` fruit"));
		assertEquals("A1", filter("tags TAGGED baking"));
		assertEquals("A1", filter("tags tagged baking"));
	}

	@Test
	public void joinersAndNestedKeys() throws Exception {
		assertEquals("A4", filter("type=='event' && title $ apple"));
		assertEquals("A1", filter("type == 'news' & title ~ 'Apple' && id # 'A[0-9]'"));
		assertEquals("C3,A4", filter("meta.level == pro"));
		assertEquals("B2", filter("meta.level=='easy' && data.title $ banana"));
		// a condition joined by || is not applied: only the conditions after it filter
		assertEquals("A1,B2", filter("type=='event' || type=='news'"));
		assertEquals("C3", filter("id == A1 | type == 'event' && id != A4"));
	}

}
