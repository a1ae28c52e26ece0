package com.evrorex.service.util;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.feedslider.FeedSliderModule;
import com.evrorex.service.util.feedslider.FeedSliderModuleGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The feed slider's sections as its module's dictionary sets them, and the saved choice over their defaults. */
@RunWith(RobolectricTestRunner.class)
public class FeedSliderHelperTest {

	private static String sections(Modules module) {
		StringBuilder out = new StringBuilder();
		for (FeedSliderModuleGroup group : FeedSliderHelper.getFeedSliderConfig(RuntimeEnvironment.getApplication(), module)) {
			out.append(group.getHeading()).append(" max ").append(group.getMaxItems() == Integer.MAX_VALUE ? "all" : group.getMaxItems()).append(':');
			for (FeedSliderModule feed : group.getModules()) {
				out.append(' ').append(feed.getRouteId()).append(feed.isValue() ? " on" : " off").append(feed.isDisabled() ? " locked" : "");
			}
			out.append("; ");
		}
		return out.toString();
	}

	@Test
	public void sectionsComeFromTheDictionaryAndASavedChoiceReplacesTheDefaults() {
		Modules module = new Modules();
		List<String> entries = Arrays.asList("numberOfSections", "2", "section0heading", "Top", "section0modules",
				"news|defaultValue=true,blog|disabled=true|defaultValue=TRUE,photos|colour=red",
				"section1heading", "More", "section1modules", "updates", "section1maxItems", "2");
		for (int i = 0; i < entries.size(); i += 2) {
			module.getGenericDictionary().put(entries.get(i), entries.get(i + 1));
		}
		assertEquals("Top max all: news on blog on locked photos off; More max 2: updates off; ", sections(module));

		FeedSliderPreferences choice = new FeedSliderPreferences();
		choice.getList().add("photos");
		choice.getList().add("updates");
		FeedSliderHelper.savePreferences(choice);
		assertEquals("Top max all: news off blog off locked photos on; More max 2: updates on; ", sections(module));
	}
}
