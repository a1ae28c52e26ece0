/*
 * Builds the detail screen for the current feed story. The template's detail type picks one of
 * five outcomes: a mail chooser, a web page, an image flipper, a custom app action or rendered
 * HTML. build reads the current story and template from the Session singleton. The web-page and
 * HTML paths either set the legacy layout and fill it at once or, in holo mode, post a fragment
 * whose populate call later puts the story back into the Session and runs the same static fill
 * method. Web URLs go to a PDF download task, a plain WebView or an embedded document viewer,
 * while HTML is either refilled from a template or rendered by an async task.
 */
package com.evrorex.ui.builder.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.PdfHelper;
import com.evrorex.ui.helper.WebViewHelper;

public class GenericFeedDetailBuilder {
	/**
	 * Eagerly created singleton returned by getInstance; the builder keeps no per-call state, so
	 * one instance serves every call.
	 */
	private static GenericFeedDetailBuilder instance = new GenericFeedDetailBuilder();
	/**
	 * Compared case-insensitively with the WebView's tag in executeHtmlBuilder; a match without
	 * forceRefresh skips rendering and only refills the template.
	 */
	static final String TAG_POPULATED = "populated";

	protected GenericFeedDetailBuilder() {
	}

	public static GenericFeedDetailBuilder getInstance() {
		return instance;
	}

	/**
	 * Does nothing when no template exists for the module's template id or it has no options;
	 * otherwise logs a detail-view analytics event, dispatches on the detail type, then fills
	 * character data into the decor view.
	 */
	public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType slModuleType, final SLNavigationLocation navLocation, final boolean forceRefresh) throws ABSystemException {
		FeedStoryModel story = Session.getInstance().getCurrentStory();
		SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());

		if (templateModel != null && templateModel.getOptions() != null) {
			AnalyticsHelper.logDetailViewEvent(baseActivity, module, story);
			switch (templateModel.getOptions().getDetailType()) {
				case webpage:
					// A mailto detail URL is not displayed: it is parsed into recipient, body and
					// subject for an ACTION_SEND chooser of type text/plain, and the break skips
					// the web page builder.
					if (story != null && story.getDetailWebUrl() != null && story.getDetailWebUrl().startsWith("mailto:")) {
						MailTo mt = MailTo.parse(story.getDetailWebUrl());
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
						emailIntent.setType("text/plain");

						baseActivity.startActivity(Intent.createChooser(emailIntent, ConfigHelper.localize("send_mail_message")));

						break;
					}

					webPageBuilder(baseActivity, module, slModuleType, navLocation);

					break;
				case imageviewer:
					imageViewerBuilder(baseActivity, module, slModuleType, navLocation);

					break;
				case action:
					// The list action is a template filled from the story's data, so the resulting
					// link can carry story values.
					String listAction = templateModel.getOptions().getListAction();
					listAction = TemplateParser.getInstance().parse(listAction, story.getData());

					// indexOf equal to 0 requires the parsed action to begin with the
					// select-character prefix, not just contain it.
					if (listAction != null && listAction.indexOf("evrorex://selectCharacter/") == 0) {
						BaseActivity.selectCharacter(baseActivity);
					}

					// This check is independent of the one above. The prefix is stripped so the
					// rest is a route id: the prefix followed by "news" requests the module with
					// route id "news" at an unknown navigation location.
					if (listAction != null && listAction.contains("evrorex://pushModule")) {
						listAction = listAction.replace("evrorex://pushModule/", "");
						Modules pushModule = Session.getInstance().getModuleByRouteId(listAction);
						RequestProcessor.getInstance().request(baseActivity, new RequestInfo(pushModule, SLNavigationLocation.unknown));
					}
					break;
				// Any detail type not listed above, the HTML case included, is rendered by
				// htmlBuilder.
				default:
					htmlBuilder(baseActivity, module, slModuleType, navLocation, forceRefresh);

					break;
			}

			// Runs after every case, including the mailto chooser and the posted fragment paths.
			CharBuilder.getInstance().populateCharData(baseActivity, module, baseActivity.getDecorView());
		}
	}

	/**
	 * Delegates to the image flipper with the session's feed info, using the current story's index
	 * as the starting page.
	 */
	private void imageViewerBuilder(final BaseActivity baseActivity, Modules module, SLModuleType slModuleType, SLNavigationLocation navlocation) throws ABSystemException {
		FeedInfo feedInfo = Session.getInstance().getFeedInfo();
		int startingStoryPos = Session.getInstance().getStoryPosition();

		ImageFlipperBuilder.getInstance().build(baseActivity, module, slModuleType, navlocation, feedInfo, startingStoryPos);
	}

	/**
	 * Without holo mode the legacy layout is set and filled immediately. With holo, the story and
	 * position are captured now so the fragment can restore them into the Session when it
	 * populates after the posted runnable adds it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void webPageBuilder(final BaseActivity baseActivity, final Modules module, final SLModuleType slModuleType, final SLNavigationLocation navLocation) throws ABSystemException {
		final FeedStoryModel story = Session.getInstance().getCurrentStory();
		final int storyPosition = Session.getInstance().getStoryPosition();

		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(R.layout.genericfeed_detail);
			executeWebPageBuilder(baseActivity, module, story, null);
		} else {
			baseActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					GenericFeedDetailFragment f = new GenericFeedDetailFragment();
					f.init(module, navLocation, R.layout.webview, story, storyPosition);
					ActionBarBuilder.getInstance().addDetailFragment(baseActivity, f);
				}
			});
		}
	}

	/**
	 * Requires a WebView with id webview in the activity's current content and a story whose
	 * detail URL is not null. The listener may be null; it is called when a page finishes or is
	 * handed to the PDF task.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void executeWebPageBuilder(final BaseActivity baseActivity, Modules module, FeedStoryModel story, final OnEndProgressCallBackListener endProgressCallBackListener) throws ABSystemException {
		View v = baseActivity.findViewById(R.id.background);
		if (v != null) {
			// setLayerType exists only from Honeycomb on, and the catch ignores any failure so the
			// background is still drawn.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
					v.setLayerType(View.LAYER_TYPE_NONE, null);
				} catch (Throwable t) {
				}
			}
			ModuleBuilder.drawBackground(v, baseActivity);
		}

		final WebView webview = (WebView) baseActivity.findViewById(R.id.webview);
		webview.getSettings().setDatabaseEnabled(false);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});

		webview.clearView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				webview.setLayerType(View.LAYER_TYPE_NONE, null);
			} catch (Throwable t) {
			}
		}

		ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());
		// The script bridge is added only when the detail URL's host matches the module feed URL's
		// host, compared ignoring case.
		if (isSameHost(story.getDetailWebUrl(), module.getFeedUrl())) {
			webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
		}

		// A URL containing the docs host or ".pdf" anywhere counts as a document. With a native
		// PDF viewer it is downloaded by the task and never loaded here; otherwise zoom is enabled
		// and a plain client is installed.
		if (story.getDetailWebUrl().indexOf("docs.google.com") != -1 || story.getDetailWebUrl().indexOf(".pdf") != -1) {
			if (PdfHelper.getInstance().isViewerSupported()) {
				new PdfDownloadAsyncTask(baseActivity, story.getDetailWebUrl(), endProgressCallBackListener).execute();
			} else {
				webview.getSettings().setBuiltInZoomControls(true);

				webview.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						if (view != null) {
							view.destroyDrawingCache();
							view.invalidate();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								try {
									view.setBottom(view.getBottom() - 1);
								} catch (Throwable t) {
								}
							}
						}
						if (endProgressCallBackListener != null) {
							endProgressCallBackListener.onProgressEnd();
						}
					}
				});
			}
		} else {
			// Every other URL uses the app's web client with the module tab title; the listener
			// fires after the client's own page-finished handling.
			webview.setWebViewClient(new ABWebViewClient(baseActivity, module, module.getTabTitle(), Boolean.valueOf(true)) {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					if (endProgressCallBackListener != null) {
						endProgressCallBackListener.onProgressEnd();
					}
				}
			});
		}

		// Settings are applied after the client is chosen and before any load below, and the cache
		// is cleared so, with LOAD_NO_CACHE, each visit fetches the page again.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setRenderPriority(RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewHelper.clearCache(webview);

		// The load step mirrors the routing above. A URL starting with http and ending in .pdf,
		// with no viewer, is URL-encoded into the embedded viewer's query. A docs URL or a
		// mid-string ".pdf" loads directly only without a viewer, and any other URL loads
		// directly.
		if (story.getDetailWebUrl().endsWith(".pdf") && story.getDetailWebUrl().indexOf("http") == 0) {
			if (PdfHelper.getInstance().isViewerSupported()) {
				// the PDF is handled by PdfDownloadAsyncTask
			} else {
				webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + ABUrlEncoder.encode(story.getDetailWebUrl()));
			}
		} else if (!((story.getDetailWebUrl().indexOf("docs.google.com") != -1 || story.getDetailWebUrl().indexOf(".pdf") != -1)
				&& PdfHelper.getInstance().isViewerSupported())) {
			webview.loadUrl(story.getDetailWebUrl());
		}

		webview.invalidate();
	}

	/**
	 * False when either URL is null or the first has no host. Two URLs whose hosts differ only in
	 * letter case match, while a relative path, which has no host, never does.
	 */
	static boolean isSameHost(String url, String otherUrl) {
		if (url == null || otherUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(otherUrl).getHost());
	}

	/**
	 * Same split as webPageBuilder. The legacy path passes the decor view so lookups happen inside
	 * it, and the holo path copies story, position and forceRefresh into the fragment through
	 * setters before init.
	 */
	@SuppressLint("DefaultLocale")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void htmlBuilder(final BaseActivity baseActivity, final Modules module, final SLModuleType slModuleType, final SLNavigationLocation navLocation, final boolean forceRefresh) throws ABSystemException {
		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(R.layout.genericfeed_detail);
			executeHtmlBuilder(baseActivity, baseActivity.getWindow().getDecorView(), module, forceRefresh, null);
		} else {
			final FeedStoryModel story = Session.getInstance().getCurrentStory();
			final int storyPosition = Session.getInstance().getStoryPosition();

			baseActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					GenericHtmlDetailFragment f = new GenericHtmlDetailFragment();

					f.setStory(story);
					f.setStoryPosition(storyPosition);
					f.setForceRefresh(forceRefresh);
					f.init(module, navLocation, R.layout.webview);

					ActionBarBuilder.getInstance().addDetailFragment(baseActivity, f);
				}
			});
		}
	}

	/**
	 * Looks up views in the fragment view if one is given, else in the activity, and does nothing
	 * without a WebView. The story is read from the Session at call time, so the caller must set
	 * the current story first, as both fragments do.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void executeHtmlBuilder(final BaseActivity baseActivity, View fragmentView, final Modules module, final boolean forceRefresh, final OnEndProgressCallBackListener endProgressCallBackListener) {
		final FeedStoryModel story = Session.getInstance().getCurrentStory();
		final WebView webview;
		if (fragmentView == null) {
			webview = (WebView) baseActivity.findViewById(R.id.webview);
		} else {
			webview = (WebView) fragmentView.findViewById(R.id.webview);
		}

		if (webview != null) {
			// Concatenating with "" turns a null tag into "null" rather than throwing. A populated
			// view is reused: the template is only refilled with the story and the chrome rebuilt
			// with its title.
			if (!forceRefresh && webview != null && GenericFeedDetailBuilder.TAG_POPULATED.equalsIgnoreCase("" + webview.getTag())) {
				SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
				// A positive detail template id replaces the module's list template for the
				// refill.
				if (module.getDetailTemplateId() > 0) {
					templateModel = Session.getInstance().getConfig().getTemplates().get(module.getDetailTemplateId());
				}
				TemplateBuilder.getInstance().fillStory(story, templateModel);
				try {
					ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, story.getTitle());
				} catch (ABSystemException e) {
					// A chrome failure is only logged, so the reuse path still completes.
					Log.e("HtmlAsyncTask", e.getMessage(), e);
				}
			} else {
				View v;
				if (fragmentView == null) {
					v = baseActivity.findViewById(R.id.background);
				} else {
					v = fragmentView.findViewById(R.id.background);
				}

				if (v != null) {
					try {
						v.setLayerType(View.LAYER_TYPE_NONE, null);
					} catch (Throwable t) {
					}
					ModuleBuilder.drawBackground(v, baseActivity);
				}

				webview.setBackgroundColor(Color.TRANSPARENT);
				webview.clearView();

				// Otherwise the background is redrawn, the view cleared and the story rendered by
				// an async task. On Honeycomb and later it runs on the thread pool executor rather
				// than the default serial one, so it does not wait behind other AsyncTasks.
				HtmlAsyncTask task = new HtmlAsyncTask(baseActivity, module, Session.getInstance().getCurrentStory(), Session.getInstance().getStoryPosition(), endProgressCallBackListener);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(HtmlAsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		}
	}

	/**
	 * Fragment for the holo HTML path; it keeps the story, its position and the refresh flag until
	 * populate.
	 */
	public static class GenericHtmlDetailFragment extends GenericDetailFragment {
		private FeedStoryModel story = null;
		private int storyPosition = 0;
		private boolean forceRefresh = false;

		public GenericHtmlDetailFragment() {
			super();
		}

		/**
		 * Stores story and position before the base init; htmlBuilder sets them through setters
		 * and calls the three-argument init instead.
		 */
		public void init(Modules module, SLNavigationLocation navLocation, int layout, FeedStoryModel story, int storyPosition) {
			this.story = story;
			this.storyPosition = storyPosition;
			super.init(module, navLocation, layout);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void populate(Bundle savedInstanceState) throws ABSystemException {
			try {
				// Puts the captured story back into the Session before the fill reads it there.
				// Any exception is printed and swallowed, so this populate does not throw in
				// practice.
				Session.getInstance().setCurrentStory(this.storyPosition, this.story);
				GenericFeedDetailBuilder.executeHtmlBuilder((BaseActivity) getActivity(), getView(), getModule(), isForceRefresh(), new OnEndProgressCallBackListener() {
					@Override
					public void onProgressEnd() {
						endProgress();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean isForceRefresh() {
			return this.forceRefresh;
		}

		private void setForceRefresh(boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
		}

		public FeedStoryModel getStory() {
			return story;
		}

		public void setStory(FeedStoryModel story) {
			this.story = story;
		}

		public int getStoryPosition() {
			return storyPosition;
		}

		public void setStoryPosition(int storyPosition) {
			this.storyPosition = storyPosition;
		}
	}

	/**
	 * Fragment for the holo web-page path; it keeps the story and its position until populate.
	 */
	public static class GenericFeedDetailFragment extends GenericDetailFragment {
		private FeedStoryModel story = null;
		private int storyPosition = 0;

		public GenericFeedDetailFragment() {
			super();
		}

		public void init(Modules module, SLNavigationLocation navLocation, int layout, FeedStoryModel story, int storyPosition) {
			this.story = story;
			this.storyPosition = storyPosition;
			super.init(module, navLocation, layout);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void populate(Bundle savedInstanceState) throws ABSystemException {
			Session.getInstance().setCurrentStory(this.storyPosition, this.story);
			if (PdfHelper.getInstance().isViewerSupported()) {
				// Full screen depends on the module's feed URL, not the story URL: it must start
				// with http and end in .pdf ignoring case, and a native viewer must exist.
				setFullScreen(getModule().getFeedUrl().toLowerCase().endsWith(".pdf") && getModule().getFeedUrl().indexOf("http") == 0);
			}

			// The captured story is passed directly, and the listener ends the fragment's progress
			// once the page finishes or the PDF task reports.
			GenericFeedDetailBuilder.executeWebPageBuilder((BaseActivity) getActivity(), getModule(), story, new OnEndProgressCallBackListener() {
				@Override
				public void onProgressEnd() {
					endProgress();
				}
			});
		}
	}
}
