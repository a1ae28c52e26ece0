package com.evrorex.service.util;

import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.builder.module.ActionHandler;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Calendar events added from module://addCalendarEvent/ and from the page's evrorex.addCalendarEvent. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

	@Test
	public void anEventRowAddsItsEventToTheCalendar() throws Exception {
		// the events template is an action template: its list action fills the story into addCalendarEvent
		Host host = Host.start().tap("Events").tap("Market square reopens");
		Intent event = event(host);
		assertEquals("Market square reopens", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Market square", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals(1767348000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(1767369600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertFalse(event.hasExtra(CalendarContract.Events.RRULE));
	}

	@Test
	public void thePageAddsTheArticleToTheCalendar() throws Exception {
		Host host = Host.start().tap("Articles").tap("Harbour concert tonight");
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		host.pass(1000).tapLink("Add to calendar");
		Intent event = event(host);
		assertEquals("Harbour concert tonight", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Harbour steps", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals(1767294000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(1767301200000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	@Test
	public void actionFieldsAreDecodedAndRepeatsBecomeARule() throws Exception {
		Host host = Host.start();
		ActionHandler.getInstance().handleAction((BaseActivity) host.activity(), Session.getInstance().getCurrentModule(),
				"module://addCalendarEvent/Open%20day/Town+hall/2026-01-02 10:00/2026-01-02 12:00/yyyy-MM-dd HH:mm/2026-01-02 10:00/W/2/2026-01-30 10:00");
		Intent event = event(host.settle());
		assertEquals("Open day", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Town hall", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals(local("2026-01-02T10:00"), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(local("2026-01-02T12:00"), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		String until = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
				.format(java.time.Instant.ofEpochMilli(local("2026-01-30T10:00")));
		assertEquals("FREQ=WEEKLY;INTERVAL=2;UNTIL=" + until, event.getStringExtra(CalendarContract.Events.RRULE));
	}

	private static long local(String time) {
		return LocalDateTime.parse(time).atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli();
	}

	/** The calendar insert the app asked the system for last. */
	private static Intent event(Host host) {
		Intent event = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		return event;
	}
}
