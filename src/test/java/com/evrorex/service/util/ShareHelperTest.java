package com.evrorex.service.util;

import android.content.Intent;
import android.net.Uri;

import com.evrorex.stubs.host.Host;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An article shared as text (ACTION_SEND) and as the PDF that ShareFileAsyncTask downloads; the story's detail
 * view and its shares reach the analytics service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

	@Test
	public void anArticleIsSharedAsTextAndAsItsPdf() throws Exception {
		int events = FlurryAgent.getEvents().size();
		Host host = Host.start().tap("Articles").tap("Night walk by the river").tap("Share");
		Intent text = host.sent();
		assertEquals("text/plain", text.getType());
		assertEquals("Night walk by the river", text.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Night walk by the river: A guided walk along the river after dark.", text.getStringExtra(Intent.EXTRA_TEXT));

		int before = Host.server().requests.size();
		host.tap("Share PDF");
		Intent pdf = host.sent();
		assertEquals("message/rfc822", pdf.getType());
		assertEquals("Night walk by the river", pdf.getStringExtra(Intent.EXTRA_SUBJECT));
		File file = new File(((Uri) pdf.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(content, content.startsWith("%PDF-") && content.contains("(Night walk by the river)"));

		// a download less than an hour old is shared again as it is
		host.tap("Share PDF");
		assertEquals(file.getPath(), ((Uri) host.sent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		List<String> seen = Host.server().requests.subList(before, Host.server().requests.size());
		assertEquals(seen.toString(), 1, Collections.frequency(seen, "GET /actions/pdf/a3.pdf"));

		// the analytics service heard of the story shown, then of each share started and handed to the chooser
		List<String> logged = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> e : FlurryAgent.getEvents().subList(events, FlurryAgent.getEvents().size())) {
			if (!e.getKey().startsWith("Ad ")) {
				logged.add(e.getKey() + ": " + e.getValue().get("Module Title") + ", " + e.getValue().get("Item Title"));
			}
		}
		String titles = ": Articles, Night walk by the river";
		assertEquals(Arrays.asList("Detail: Articles" + titles, "Share Started" + titles, "Share Complete" + titles,
				"Share Started" + titles, "Share Complete" + titles, "Share Started" + titles, "Share Complete" + titles), logged);
	}
}
