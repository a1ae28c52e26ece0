package com.evrorex.ui.builder.module.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrorex.stubs.dvr.StandInDvr;
import com.evrorex.stubs.host.Host;
import com.evrorex.viewtron.util.BottomBar;
import com.evrorex.viewtron.util.DVRListItem;
import com.evrorex.viewtron.util.DVRView;
import com.evrorex.viewtron.util.DVR_Manager;
import com.synorio.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/** What the DVR tests do on the DVR screens, whose controls act on touches. */
final class ViewtronScreens {

	private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

	private ViewtronScreens() {
	}

	/** Closes the interstitial ad the sample content shows over a new screen (its Close comes after 2 s). */
	static Host closeAd(Host host) {
		host.pass(2100);
		View close = host.dialog() == null ? host.find("Close") : null;
		return close != null ? host.touch(close) : host;
	}

	/** Saves a DVR in the app's DVR list (dvrinfo.dat). */
	static void addDvr(String name, int port, String user, String password) {
		DVR_Manager.DVRItem item = new DVR_Manager.DVRItem();
		item.m_strName = name;
		item.m_strIP = "127.0.0.1";
		item.m_iPort = port;
		item.m_strID = user;
		item.m_strPW = password;
		DVR_Manager.AddDVR(item);
	}

	/** Opens the live view of the DVR on this row of the list and waits for its pictures. */
	static Host live(Host host, String name) {
		closeAd(host).touch(row(host, name)).pass(1000);
		return closeAd(host);
	}

	static DVRListItem row(Host host, String name) {
		for (View v = host.find(name); v != null; v = (View) v.getParent()) {
			if (v instanceof DVRListItem) {
				return (DVRListItem) v;
			}
		}
		throw new AssertionError("no DVR row " + name + " on\n" + host.screen());
	}

	/** Touches one of the five slots of the bottom bar on screen. */
	static Host slot(Host host, int slot) {
		BottomBar bar = shown(host, BottomBar.class);
		return host.touch(bar, bar.getWidth() / 5f * (slot + 0.5f), bar.getHeight() / 2f, 0);
	}

	/** The date and time the video view shows. */
	static String dateTime(Host host) {
		Matcher m = DATE_TIME.matcher(host.screen());
		assertTrue(host.screen(), m.find());
		return m.group();
	}

	/**
	 * True when, within a few seconds, most of the grid's cell shows that camera's picture (its light and dark
	 * squares). A camera's picture waits for its next key frame after a change, and frames lag on a busy machine.
	 */
	static boolean shows(Host host, DVRView grid, int cell, int camera) {
		long end = System.currentTimeMillis() + 8000;
		while (!showing(grid, cell, camera)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			host.pass(200);
		}
		return true;
	}

	private static boolean showing(DVRView grid, int cell, int camera) {
		Bitmap frame = Global.m_abitmapMain[grid.getId()];
		Rect r = grid.GetDrawRect(cell, 352, 240);
		int light = 0xFF000000 | StandInDvr.colour(camera), dark = 0xFF000000 | ((light >> 1) & 0x7F7F7F);
		int match = 0, all = 0;
		synchronized (frame) {
			for (int y = r.top + 2; y < r.bottom - 2; y += 3) {
				for (int x = r.left + 2; x < r.right - 2; x += 3) {
					int p = frame.getPixel(x, y);
					match += p == light || p == dark ? 1 : 0;
					all++;
				}
			}
		}
		return all > 0 && match * 2 > all;
	}

	/** The first view of this type that is shown on screen. */
	static <T extends View> T shown(Host host, Class<T> type) {
		T found = shown(host.activity().getWindow().getDecorView(), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName() + " on\n" + host.screen());
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T shown(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = shown(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view inside v that shows this text. */
	static View text(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
