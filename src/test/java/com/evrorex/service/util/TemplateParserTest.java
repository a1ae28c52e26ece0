package com.evrorex.service.util;

import static org.junit.Assert.assertEquals;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.util.parser.CrudeJsonParser;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateParserTest {
	private final TemplateParser parser = TemplateParser.getInstance();

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(String json) throws Exception {
		return new ObjectMapper().readValue(json.replace('\'', '"'), CompactMap.class);
	}

	@Test
	public void rowTemplateSectionsAndInceptionDelimiters() throws Exception {
		Map<String, Object> story = json("{'title':'Tom & Jerry','author':{'name':'Ann'},'tags':[{'t':'a'},{'t':'b'}],"
				+ "'image':'','field':'title'}");
		assertEquals("<b>Tom & Jerry</b> by Ann #a #b (no image)", parser.parse(
				"<b>{{title}}</b> by {{author.name}}{{#tags}} #{{t}}{{/tags}}{{^image}} (no image){{/image}}{{! note }}", story));

		// the [[ ]] pass writes a {{ }} tag that the second pass renders
		SLTemplateModel temp = new SLTemplateModel();
		temp.getOptions().getInceptionDelimiters().add("[[]]");
		temp.getOptions().getInceptionDelimiters().add("{{}}");
		assertEquals("ab:Tom & Jerry", parser.parse(null, temp, "[[#tags]][[t]][[/tags]]:{{[[field]]}}", story));
	}

	@Test
	public void missingNamesGoToTheLookupListener() throws Exception {
		Session.getInstance().getLocalization().getValues().put("tpt_hello", "Hi");
		ArrayList<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
		teams.add(json("{'teamId':'7','name':'Lions'}"));
		teams.add(json("{'teamId':'8','name':'Bears'}"));
		SLFeedModel feed = new SLFeedModel();
		feed.setKeyPath("teamId");
		Session.getInstance().getLookupFeedInfo().put("tptTeams", new FeedInfo("tptTeams", teams));
		Session.getInstance().getLookupFeedModel().put("tptTeams", feed);
		Session.getInstance().getLookupKeyPath().put("tptTeams", "teamId");

		// plain lookup, then the whole feed, then the story joined on the key path
		assertEquals("Hi: Lions,Bears,", parser.parse("{{tpt_hello}}{{missing}}: {{#tptTeams}}{{name}},{{/tptTeams}}", json("{}")));
		assertEquals("Bears", parser.parse("{{#tptTeams}}{{name}}{{/tptTeams}}", json("{'teamId':'8'}")));
	}

	@Test
	public void offloadedLookupFeedsAreIteratedFromTheDatabase() throws Exception {
		Session.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		SLFeedModel feed = new SLFeedModel();
		feed.setFeedId("tptPlayersFeed");
		feed.setLookupName("tptPlayers");
		feed.setKeyPath("playerId");
		CrudeJsonParser.parseAndStore(feed, new BufferedReader(new StringReader("[{'playerId':'1','name':'Ann'},{'playerId':'2','name':'Bob'}]".replace('\'', '"'))));
		// the stories went to the database: the feed's list in memory is empty
		Session.getInstance().getLookupFeedInfo().put("tptPlayers", new FeedInfo("tptPlayersFeed", new ArrayList<Map<String, Object>>()));
		Session.getInstance().getLookupFeedModel().put("tptPlayers", feed);
		assertEquals("Ann,Bob,", parser.parse("{{#tptPlayers}}{{name}},{{/tptPlayers}}", json("{}")));
	}

	@Test
	public void operatorsApplyToSectionBodiesAndContexts() throws Exception {
		Map<String, Object> story = json("{'name':{'en':'Hello'},'secs':93784,'when':1699963200,'price':1234.5,"
				+ "'body':'see www.x.org or a@b.org'}");
		assertEquals("Hello|1d 2h 3m|see <a href=\"http://www.x.org\">www.x.org</a> or <a href=\"mailto:a@b.org\">a@b.org</a>",
				parser.parse("{{#name}}{{-localizeData}}{{/name}}|{{#-unixElapsedToDHM}}{{secs}}{{/-unixElapsedToDHM}}|"
						+ "{{#-makeLinks}}{{body}}{{/-makeLinks}}", story));
		assertEquals("1699963205|Tuesday, Nov 14|1,234.50", parser.parse("{{#-math.add.5}}{{when}}{{/-math.add.5}}|"
				+ "{{#-date.day}}{{when}}{{/-date.day}}|{{#-number.USThousandsTwoDecimals}}{{price}}{{/-number.USThousandsTwoDecimals}}", story));
	}
}
