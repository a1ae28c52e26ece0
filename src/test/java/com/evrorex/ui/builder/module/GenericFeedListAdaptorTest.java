package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateComponentModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLComponentType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.framework.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rows a feed list shows for its stories: category headings, letter index headings, none in a grid. */
@RunWith(RobolectricTestRunner.class)
public class GenericFeedListAdaptorTest {

	private Config saved;
	private ABActivity activity;

	@Before
	public void config() {
		saved = Session.getInstance().getConfig();
		Config config = new Config();
		config.getSettings().setGenericDictionary(new CompactMap<String, Object>());
		SLTemplateModel template = new SLTemplateModel();
		SLTemplateComponentModel label = new SLTemplateComponentModel();
		label.setComponentType(SLComponentType.Label);
		label.setDataField("{{title}}");
		label.setFrameX(0d);
		label.setFrameY(0d);
		label.setFrameW(300d);
		label.setFrameH(20d);
		label.setFontSize("14");
		label.setFontName("Helvetica");
		label.setFontColor("#000000");
		label.setSelectedFontColor("#000000");
		template.getListComponents().add(label);
		template.getOptions().setDisableDetail(false);
		config.getTemplates().put(7, template);
		Session.getInstance().setConfig(config);
		activity = Robolectric.buildActivity(ABActivity.class).get();
	}

	@After
	public void restore() {
		Session.getInstance().setConfig(saved);
	}

	private static FeedInfo feed(String... titleAndSection) {
		FeedInfo feed = new FeedInfo();
		for (int i = 0; i < titleAndSection.length; i += 2) {
			FeedStoryModel story = new FeedStoryModel();
			CompactMap<String, Object> data = new CompactMap<String, Object>();
			data.put("title", titleAndSection[i]);
			if (titleAndSection[i + 1] != null) {
				data.put("section", titleAndSection[i + 1]);
			}
			story.setData(data);
			feed.getStories().add(story);
		}
		return feed;
	}

	private static Modules module(Boolean categories, Boolean indexing) {
		Modules module = new Modules();
		module.setModuleType("genericfeed");
		module.setTemplateId(7);
		module.setEnableCategories(categories);
		module.setFeedCategory("data.section");
		module.setEnableIndexing(indexing);
		module.setFeedIndex("data.title");
		return module;
	}

	/** The texts of the rows the adaptor gives the list, in order; "" for a row without text (the ad row). */
	private List<String> rows(Modules module, FeedInfo feed, boolean grid) {
		ViewGroup list = new FrameLayout(activity);
		GenericFeedListAdaptor adaptor = new GenericFeedListAdaptor(activity, module, feed, grid, list, SLNavigationLocation.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adaptor.getCount(); i++) {
			rows.add(text(adaptor.getView(i, null, list)));
		}
		return rows;
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				return t;
			}
		}
		return "";
	}

	@Test
	public void categoriesHeadTheirStoriesInTheOrderTheyFirstCome() {
		// stories without a category are left out; each story goes under its own heading, in feed order
		assertEquals(Arrays.asList("Sport", "Cup final", "Marathon", "Local", "Festival", "Library"),
				rows(module(true, false), feed("Cup final", "Sport", "Festival", "Local", "Marathon", "Sport", "Untitled", null,
						"Library", "Local"), false));
		// with categories not set, indexing heads the stories, sorted, by their first letter
		assertEquals(Arrays.asList("A", "apple", "Avocado", "B", "banana"),
				rows(module(null, true), feed("banana", null, "Avocado", null, "apple", null), false));
		// no flags: the stories as they come, then the ad row
		assertEquals(Arrays.asList("Cup final", "Festival", ""),
				rows(module(false, false), feed("Cup final", "Sport", "Festival", "Local"), false));
	}

	@Test
	public void aGridHasNoHeadings() {
		// a cell per story (a picture each, no text) and the ad cell, even with categories and indexing on
		assertEquals(Arrays.asList("", "", "", ""),
				rows(module(true, true), feed("Cup final", "Sport", "Festival", "Local", "Marathon", "Sport"), true));
	}
}
