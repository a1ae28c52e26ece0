package com.evrorex.ui.notes;

import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A note written in the notepad (route "notepad") is saved where the notes list and note screen read it. */
@RunWith(RobolectricTestRunner.class)
public class NotepadActivityTest {

	@Test
	public void aNoteWrittenInTheNotepadIsListedAndOpens() throws Exception {
		Host host = Host.start().tap("Notes").tap("Notepad");
		assertTrue(host.screen(), host.activity() instanceof NotepadActivity);
		host.type(null, "Pack the picnic basket").back();

		assertTrue(host.screen(), host.screen().contains("- Pack the picnic bask...\n"));
		host.tap("Pack the picnic bask...");
		assertTrue(host.screen(), host.screen().contains("[field] Pack the picnic basket"));

		// a note cleared is saved empty
		host.type(null, "").back();
		assertTrue(host.screen(), host.screen().contains("- (empty)\n"));
	}
}
