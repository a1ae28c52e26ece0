/*
 * The host's part, played under Robolectric: starts the stand-in server, launches the app from its launcher
 * activity (SplashActivity), runs the main looper while the app's background tasks work, starts the activities
 * the app asks for, and reads, taps and saves the visible screen. Not part of the app.
 */
package com.evrorex.stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrorex.stubs.dvr.StandInDvr;
import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	private static StandInServer server;
	private static StandInDvr dvr;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Activity, Intent> startedWith = new IdentityHashMap<>();
	/** The activity intents the app sent out that no activity of the app takes (shares, calendar, other apps), in order. */
	public final List<Intent> outside = new ArrayList<>();
	private int serviceStarts;

	/** The stand-in server, started once per test JVM (with the stand-in DVR on its port). */
	public static synchronized StandInServer server() throws IOException {
		if (server == null) {
			server = StandInServer.start();
			dvr = new StandInDvr(StandInDvr.PORT, StandInDvr.USER, StandInDvr.PASSWORD, StandInDvr.TIMEZONE);
		}
		return server;
	}

	/** The stand-in DVR, started with the server. */
	public static StandInDvr dvr() throws IOException {
		server();
		return dvr;
	}

	/** Launches the app as its launcher does and waits until the splash hands over to the main screen. */
	public static Host start() throws IOException {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	public static Host start(Intent launch) throws IOException {
		server();
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(Host::media);
		Host host = new Host();
		// A launch starts a new process, where the app's session (a singleton that outlives a test here) has
		// no module open yet, so the app opens its first module, and no sign-in form has been shown yet.
		com.evrorex.ui.framework.Session.getInstance().setCurrentModule(null);
		com.evrorex.service.util.AuthHelper.setAuthShown(false);
		launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		host.stack.add(Robolectric.buildActivity(SplashActivity.class, launch).setup());
		long end = System.currentTimeMillis() + 60000;
		while (host.activity() instanceof SplashActivity && host.dialog() == null && System.currentTimeMillis() < end) {
			host.settle(1000);
		}
		return host.settle();
	}

	/**
	 * The device's media stack for the app's MediaPlayer (Robolectric's plays nothing): a URL is fetched from its
	 * server, and plays for a second when it answers (when not, no media: setDataSource fails); a file the app
	 * opened plays for a second.
	 */
	private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo media(org.robolectric.shadows.util.DataSource source) {
		try {
			java.lang.reflect.Field name = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
			name.setAccessible(true);
			String url = String.valueOf(name.get(source));
			if (url.startsWith("http")) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				if (c.getResponseCode() != 200) {
					return null;
				}
				try (InputStream in = c.getInputStream()) {
					in.readAllBytes();
				}
			}
			return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
		} catch (Exception e) {
			return null;
		}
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
			busy |= startedService();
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

	/**
	 * Lets time pass for the app: its clock moves on by millis in step with the real clock (so its own threads
	 * and servers keep pace), running the delayed tasks and frames that come due.
	 */
	public Host pass(long millis) {
		return run(millis).settle(1500);
	}

	private Host run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startRequested();
			dropFinished();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return this;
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
				outside.add(intent);
				return true;
			}
			cls = info.activityInfo.name;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
			// a copy: the activity's own intent gets its component set, the one asked for must stay as it was
			stack.add(Robolectric.buildActivity(type, new Intent(intent)).setup());
			startedWith.put(activity(), intent);
			System.out.println("[host] started " + cls);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] not an activity of the app: " + intent);
			outside.add(intent);
		}
		return true;
	}

	private boolean dropFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
			if (stack.get(i).get().isFinishing()) {
				deliverResult(i > 0 ? stack.get(i - 1).get() : null, stack.get(i).get());
				stack.remove(i).pause().stop().destroy();
				changed = true;
			}
		}
		return changed;
	}

	/** Hands a finishing activity's result to the one below it, when that one started it for a result. */
	private void deliverResult(Activity caller, Activity finishing) {
		Intent started = startedWith.remove(finishing);
		try {
			if (started != null && caller != null) {
				shadowOf(caller).receiveResult(started, shadowOf(finishing).getResultCode(), shadowOf(finishing).getResultIntent());
			}
		} catch (NullPointerException notForResult) {
			// started with startActivity: no result goes back
		}
	}

	/** Runs a service the app started, as the system does: created, then given the intent. */
	private boolean startedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return false;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
			System.out.println("[host] started service " + type.getName());
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("[host] not a service of the app: " + intent);
		}
		return true;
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
		Menu menu = optionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				out.append("  [menu] ").append(menu.getItem(i).getTitle()).append('\n');
			}
		}
		return out.toString();
	}

	/** The options menu the activity's window shows (its action bar and overflow), as the app last built it. */
	private Menu optionsMenu() {
		try {
			java.lang.reflect.Method panel = activity().getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
			panel.setAccessible(true);
			Object state = panel.invoke(activity().getWindow(), android.view.Window.FEATURE_OPTIONS_PANEL, false);
			java.lang.reflect.Field menu = state == null ? null : state.getClass().getDeclaredField("menu");
			if (menu != null) {
				menu.setAccessible(true);
			}
			if (menu != null && menu.get(state) != null) {
				return (Menu) menu.get(state);
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			// no window panel: the menu Robolectric recorded, if any
		}
		return shadowOf(activity()).getOptionsMenu();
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
			Menu menu = optionsMenu();
			for (int i = 0; menu != null && i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible() && text.contentEquals(item.getTitle())) {
					try {
						// as the window does: the item's own click listener first, then the activity
						menu.getClass().getMethod("performItemAction", MenuItem.class, int.class).invoke(menu, item, 0);
					} catch (ReflectiveOperationException e) {
						activity().onOptionsItemSelected(item);
					}
					return settle();
				}
			}
		}
		if (v == null) {
			v = scrollTo(root(), text);
		}
		if (v == null) {
			throw new AssertionError("nothing shows \"" + text + "\" on\n" + screen());
		}
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			// A row with its own click listener takes the touch itself, as on a device; the list only gets the others.
			if (c.isClickable() || c.hasOnClickListeners()) {
				c.performClick();
				return settle();
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return settle();
			}
		}
		v.performClick();
		return settle();
	}

	/** Scrolls the visible lists, as a user does, until a row shows the text; null when none does. */
	private View scrollTo(View v, String text) {
		if (v instanceof AbsListView && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((AbsListView) v).getCount(); i++) {
				((AbsListView) v).setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				View f = find(v, text);
				if (f != null) {
					return f;
				}
			}
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = scrollTo(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The user leaves the app and comes back to it after this long (the clock moves on meanwhile). */
	public Host away(Duration duration) {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		top.pause().stop();
		org.robolectric.shadows.ShadowSystemClock.advanceBy(duration);
		top.restart().resume();
		return settle();
	}

	/** Taps the action-bar tab at this position (in portrait the tabs show only their icons). */
	public Host tab(int position) {
		activity().getActionBar().getTabAt(position).select();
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
				View c = ((ViewGroup) v).getChildAt(i), label = i > 0 ? ((ViewGroup) v).getChildAt(i - 1) : null;
				if (c instanceof EditText && c.getVisibility() == View.VISIBLE && label instanceof TextView
						&& !(label instanceof EditText) && hint != null && hint.contentEquals(((TextView) label).getText())) {
					return (EditText) c; // the field under its label
				}
				EditText f = field(c, hint);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Picks an item in the visible drop-down list that shows the text current, as a user does from its list. */
	public Host select(String current, String item) {
		for (View c = find(root(), current); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c instanceof AbsSpinner) {
				for (int i = 0; i < ((AbsSpinner) c).getCount(); i++) {
					if (item.contentEquals(String.valueOf(((AbsSpinner) c).getItemAtPosition(i)))) {
						((AbsSpinner) c).setSelection(i);
						return settle();
					}
				}
			}
		}
		throw new AssertionError("no list showing \"" + current + "\" with \"" + item + "\" on\n" + screen());
	}

	/**
	 * Touches v at (x, y) of its own area as a finger does, for views that act on touches rather than clicks:
	 * down, held for holdMillis, then up, dispatched through v's window; then runs the app for a moment.
	 */
	public Host touch(View v, float x, float y, long holdMillis) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
		v.getRootView().dispatchTouchEvent(down);
		run(holdMillis); // the app's clock moves on while held
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
		v.getRootView().dispatchTouchEvent(up);
		return run(700);
	}

	/** Touches the middle of v briefly. */
	public Host touch(View v) {
		return touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 0);
	}

	/** Drags a finger over v from (x, y) of its own area by (dx, dy), in small moves, then lifts it (a pull, a swipe). */
	public Host drag(View v, float x, float y, float dx, float dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					at[0] + x + dx * i / 10, at[1] + y + dy * i / 10, 0));
		}
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y + dy, 0));
		return settle();
	}

	/**
	 * Plays the WebView's part for the page the app last loaded into this view (data, or a file: URL; Robolectric's
	 * WebView loads nothing): loads each resource the page names (src='...'), telling the view's WebViewClient onLoadResource
	 * as a WebView does, then onPageFinished. Returns the bodies loaded (null where a load failed).
	 */
	public List<byte[]> loadPage(WebView view) throws IOException {
		ShadowWebView web = shadowOf(view);
		String page = web.getLastLoadedUrl();
		String base = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl
				: page != null && page.startsWith("file:") ? page : "about:blank";
		String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
				: web.getLastLoadData() != null ? web.getLastLoadData().data
				: page != null && page.startsWith("file:") ? new String(java.nio.file.Files.readAllBytes(new File(new URL(page).getPath()).toPath()), "UTF-8") : "";
		WebViewClient client = web.getWebViewClient() != null ? web.getWebViewClient() : new WebViewClient();
		List<byte[]> bodies = new ArrayList<>();
		Matcher m = Pattern.compile("src=(['\"])(.*?)\\1").matcher(html);
		while (m.find()) {
			String url = m.group(2).replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&");
			client.onLoadResource(view, url);
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : null) {
				bodies.add(in != null ? in.readAllBytes() : null);
			}
		}
		client.onPageFinished(view, base);
		settle(1500);
		return bodies;
	}

	/**
	 * Taps the link (or the element with an onclick script) showing this text in the page a WebView of the screen
	 * last loaded, playing the WebView's part (Robolectric's runs no page): a javascript: link calling an object the
	 * app added to the page,
	 * name.method('text'), calls it on a thread of its own as the WebView's bridge does; another link goes
	 * to the view's WebViewClient, and is loaded when the client leaves it to the view.
	 */
	public Host tapLink(String text) throws Exception {
		for (WebView view : webViews(root(), new ArrayList<>())) {
			ShadowWebView web = shadowOf(view);
			String url = web.getLastLoadedUrl();
			String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data
					: url != null && url.startsWith("file:") ? new String(java.nio.file.Files.readAllBytes(new File(new URL(url).getPath()).toPath()), "UTF-8") : "";
			for (org.jsoup.nodes.Element a : org.jsoup.Jsoup.parse(html).select("a[href], [onclick]")) {
				if (!text.equals(a.text().trim())) {
					continue;
				}
				String href = a.hasAttr("onclick") ? "javascript:" + a.attr("onclick").trim() : a.attr("href").trim();
				Matcher js = Pattern.compile("javascript:(\\w+)\\.(\\w+)\\('(.*)'\\);?", Pattern.DOTALL).matcher(href);
				if (js.matches()) {
					Object bridge = web.getJavascriptInterface(js.group(1));
					java.lang.reflect.Method method = bridge.getClass().getMethod(js.group(2), String.class);
					String arg = js.group(3).replace("\\'", "'");
					Thread thread = new Thread(() -> {
						try {
							method.invoke(bridge, arg);
						} catch (Exception e) {
							System.out.println("[host] the page's call " + href + " failed: " + e.getCause());
						}
					}, "JavaBridge");
					thread.start();
					thread.join();
				} else if (!view.getWebViewClient().shouldOverrideUrlLoading(view, href)) {
					view.loadUrl(href);
				}
				return settle();
			}
		}
		throw new AssertionError("no page link \"" + text + "\" on\n" + screen());
	}

	/** The HTML of the pages (a file: URL or data) the visible WebViews of the screen last loaded. */
	public String page() throws IOException {
		StringBuilder out = new StringBuilder();
		for (WebView view : webViews(root(), new ArrayList<>())) {
			ShadowWebView web = shadowOf(view);
			String url = web.getLastLoadedUrl();
			out.append(web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data
					: url != null && url.startsWith("file:") ? new String(java.nio.file.Files.readAllBytes(new File(new URL(url).getPath()).toPath()), "UTF-8") : "");
		}
		return out.toString();
	}

	/** The intent the app offered last through the system's chooser (a share). */
	public Intent sent() {
		Intent chooser = outside.isEmpty() ? null : outside.get(outside.size() - 1);
		Intent send = chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction())
				? chooser.getParcelableExtra(Intent.EXTRA_INTENT) : null;
		if (send == null || !Intent.ACTION_SEND.equals(send.getAction())) {
			throw new AssertionError("no share offered through the chooser: " + chooser);
		}
		return send;
	}

	/** Presses the device's back key (the activity's back handling, with the framework's part: see ShadowBackActivity). */
	public Host back() {
		activity().onBackPressed();
		return settle();
	}

	private static List<WebView> webViews(View v, List<WebView> found) {
		if (v instanceof WebView) {
			found.add((WebView) v);
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				webViews(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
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
