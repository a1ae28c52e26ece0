/*
 * The host's part, played under Robolectric: starts the stand-in server, launches the app from its launcher
 * activity (SplashActivity), runs the main looper while the app's background tasks work, starts the activities
 * the app asks for, and reads, taps and saves the visible screen. Not part of the app.
 */
package com.evrorex.stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	private static StandInServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** The stand-in server, started once per test JVM. */
	public static synchronized StandInServer server() throws IOException {
		if (server == null) {
			server = StandInServer.start();
		}
		return server;
	}

	/** Launches the app as its launcher does and waits until the splash hands over to the main screen. */
	public static Host start() throws IOException {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static Host start(Intent launch) throws IOException {
		server();
		Host host = new Host();
		launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		host.stack.add(Robolectric.buildActivity(SplashActivity.class, launch).setup());
		host.settle(60000);
		return host;
	}

	public Activity activity() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper until the app has been quiet for a while (no task posted, no activity started) or
	 * the time is up; activities the app starts are created and shown, finished ones are dropped.
	 */
	public Host settle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		int quiet = 0;
		while (quiet < 15 && System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= startRequested();
			busy |= dropFinished();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return this;
	}

	public Host settle() {
		return settle(20000);
	}

	private boolean startRequested() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		for (ActivityController<? extends Activity> c : stack) {
			Intent own = shadowOf(c.get()).getNextStartedActivity();
			intent = intent != null ? intent : own;
		}
		if (intent == null) {
			return false;
		}
		String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (cls == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("[host] no activity for " + intent);
				return true;
			}
			cls = info.activityInfo.name;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
			stack.add(Robolectric.buildActivity(type, intent).setup());
			System.out.println("[host] started " + cls);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] not an activity of the app: " + intent);
		}
		return true;
	}

	private boolean dropFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).pause().stop().destroy();
				changed = true;
			}
		}
		return changed;
	}

	/** The showing dialog, if any. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View root() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	/** The visible texts of the screen, one per line, in layout order; rows of lists and grids marked. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + activity().getClass().getSimpleName()
				+ (dialog() != null ? " + dialog" : "") + " ==\n");
		if (dialog() != null) {
			dump(activity().getWindow().getDecorView(), out, "  ");
			out.append("-- dialog --\n");
		}
		dump(root(), out, "  ");
		Menu menu = shadowOf(activity()).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				out.append("  [menu] ").append(menu.getItem(i).getTitle()).append('\n');
			}
		}
		return out.toString();
	}

	private void dump(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			String kind = v instanceof EditText ? "[field] " : v.isClickable() ? "[button] " : "";
			if (text != null && text.toString().trim().length() > 0) {
				out.append(indent).append(kind).append(text.toString().trim().replace("\n", " ")).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append(indent).append(kind).append('(').append(hint).append(")\n");
			}
		} else if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
			out.append(indent).append("[").append(v.getContentDescription()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), out, g instanceof AdapterView ? indent + "- " : indent);
			}
		}
	}

	/** Taps the visible view showing this text (a list row, a button, a tab, a dialog button) or the menu item. */
	public Host tap(String text) {
		View v = find(root(), text);
		if (v == null && dialog() == null) {
			Menu menu = shadowOf(activity()).getOptionsMenu();
			for (int i = 0; menu != null && i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible() && text.contentEquals(item.getTitle())) {
					activity().onOptionsItemSelected(item);
					return settle();
				}
			}
		}
		if (v == null) {
			throw new AssertionError("nothing shows \"" + text + "\" on\n" + screen());
		}
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return settle();
			}
			if (c.isClickable() || c.hasOnClickListeners()) {
				c.performClick();
				return settle();
			}
		}
		v.performClick();
		return settle();
	}

	/** Types into the visible field that shows this text or hint, or into the only field when hint is null. */
	public Host type(String hint, String value) {
		EditText field = field(root(), hint);
		if (field == null) {
			throw new AssertionError("no field \"" + hint + "\" on\n" + screen());
		}
		field.setText(value);
		return this;
	}

	private EditText field(View v, String hint) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof EditText && (hint == null || hint.contentEquals(String.valueOf(((EditText) v).getHint()))
				|| hint.contentEquals(((EditText) v).getText()))) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText f = field(((ViewGroup) v).getChildAt(i), hint);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The visible view whose text or description is the given text. */
	public View find(String text) {
		return find(root(), text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof TextView && text.contentEquals(((TextView) v).getText().toString().trim()))
				|| (v.getContentDescription() != null && text.contentEquals(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Saves the visible screen (the dialog on top of the activity, if one shows) as a PNG. */
	public File save(String name) throws IOException {
		View decor = activity().getWindow().getDecorView();
		int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
