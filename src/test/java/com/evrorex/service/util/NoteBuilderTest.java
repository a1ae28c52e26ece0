package com.evrorex.service.util;

import android.content.Intent;
import android.net.Uri;

import com.evrorex.stubs.host.Host;
import com.evrorex.ui.builder.module.ActionHandler;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notes written in the note screen, listed, browsed, shared as text and as a file, deleted. */
@RunWith(RobolectricTestRunner.class)
public class NoteBuilderTest {

	@Test
	public void notesAreWrittenBrowsedSharedAndDeleted() throws Exception {
		Host host = Host.start().tap("Notes");
		assertTrue(host.screen(), host.screen().contains("There are no notes on file."));
		host.tap("New note").type(null, "Buy bread and milk for Sunday");
		host.tab(0).tap("Notes").tap("New note").type(null, "Call the harbour office");
		// the list shows each note's first 20 characters, read back under the key it was saved with
		host.tab(0).tap("Notes");
		assertTrue(host.screen(), host.screen().contains("- Buy bread and milk f...\n"));
		assertTrue(host.screen(), host.screen().contains("- Call the harbour off...\n"));

		// next note shows the second note and makes it the current one: sharing and deleting act on it
		host.tap("Buy bread and milk f...").tap("Next note");
		assertTrue(host.screen(), host.screen().contains("[field] Call the harbour office"));
		assertFalse(host.screen(), host.screen().contains("[menu] Next note"));
		// and the verb itself goes no further than the last note
		ActionHandler.getInstance().handleAction((BaseActivity) host.activity(), Session.getInstance().getCurrentModule(), "module://nextNote");
		assertTrue(host.settle().screen(), host.screen().contains("[field] Call the harbour office"));
		// edited on the note screen and sent from there: the text on the screen goes
		host.type("Call the harbour office", "Call the harbour office at noon").tap("Send note");
		assertEquals("Call the harbour office at noon", host.sent().getStringExtra(Intent.EXTRA_TEXT));
		host.type("Call the harbour office at noon", "Call the harbour office at one").tap("Send note file");
		File file = new File(((Uri) host.sent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("Call the harbour office at one", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		host.tap("Delete note").tap("OK");
		assertTrue(host.screen(), host.screen().contains("- Buy bread and milk f...\n"));
		assertFalse(host.screen(), host.screen().contains("Call the harbour"));
	}
}
