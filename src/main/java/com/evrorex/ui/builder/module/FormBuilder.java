/*
 * Renders a form's detail screen. build either sets the activity's detail layout and fills it at
 * once, or, when the holo style is active, hands off to the action bar builder's detail path.
 * executeFormDetailBuilder can be run against either the activity or a fragment's view. It draws
 * the background and sets up the web view with JavaScript and a bridge object named "evrorex". It
 * then merges the survey helper's form results into the module template's detail HTML and loads
 * the result against a base URL on external storage. An optional callback fires when the page
 * finishes, so a fragment can end its progress display.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FormResults;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.SurveyHelper;
import com.evrorex.ui.helper.WebViewHelper;

public class FormBuilder {
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to obtain it.
	 */
	private static FormBuilder instance = new FormBuilder();

	private FormBuilder() {
	}

	public static FormBuilder getInstance() {
		return instance;
	}

	/**
	 * In the non-holo case the layout has to be set first, because executeFormDetailBuilder looks
	 * up R.id.background and R.id.webview in the activity.
	 */
	public void build(final BaseActivity baseActivity, Modules newModule, SLModuleType slModuleType, SLNavigationLocation navLocation) throws ABSystemException {
		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(R.layout.genericfeed_detail);
			// A null fragment view sends every lookup to the activity, and a null listener means
			// nothing is notified when loading ends.
			executeFormDetailBuilder(baseActivity, null, newModule, null);
		} else {
			ActionBarBuilder.getInstance().triggerDetail(baseActivity);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void executeFormDetailBuilder(final BaseActivity baseActivity, final View fragmentView, Modules module, final OnEndProgressCallBackListener endProgressCallBackListener) throws ABSystemException {
		View v;
		// With a fragment view, only that fragment's hierarchy is searched, so the same ids can
		// exist in several fragments at once.
		if (fragmentView == null) {
			v = baseActivity.findViewById(R.id.background);
		} else {
			v = fragmentView.findViewById(R.id.background);
		}

		if (v != null) {
			// setLayerType exists only from Honeycomb on; any Throwable is swallowed so the
			// background is still drawn on platforms without it.
			try {
				v.setLayerType(View.LAYER_TYPE_NONE, null);
			} catch (Throwable e) {
			}
			ModuleBuilder.drawBackground(v, baseActivity);
		}

		final WebView webview;
		if (fragmentView == null) {
			// The cast is not null-checked, so the chosen hierarchy must contain R.id.webview.
			webview = (WebView) baseActivity.findViewById(R.id.webview);
		} else {
			webview = (WebView) fragmentView.findViewById(R.id.webview);
		}
		webview.getSettings().setDatabaseEnabled(false);
		// A transparent page background lets the background view drawn above show through.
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
			} catch (Throwable e) {
			}
		}

		ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());
		// Exposes JavaScriptInterface to page scripts as "evrorex"; it is registered before the
		// load below so that page can see it.
		webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
		// onPageFinished runs the base client's handling first and only then notifies the
		// listener.
		webview.setWebViewClient(new ABWebViewClient(baseActivity, module, "", Boolean.valueOf(true)) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (endProgressCallBackListener != null) {
					endProgressCallBackListener.onProgressEnd();
				}
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setRenderPriority(RenderPriority.HIGH);
		// No-cache mode together with clearing the cache makes each render fetch its resources
		// afresh.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewHelper.clearCache(webview);

		// If the module's template id is not in the config, viewData stays empty and an empty page
		// is loaded.
		String viewData = "";
		FormResults results = SurveyHelper.getFormFeedDataResults();
		SLTemplateModel template = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
		if (template != null) {
			// The parser fills template placeholders from the form results, and
			// Html.fromHtml(...).toString() reduces that to plain text. Entity-escaped markup such
			// as &lt;p&gt; therefore becomes a real <p> in the loaded page, while literal tags are
			// dropped.
			viewData = Html.fromHtml(TemplateParser.getInstance()
					.parse(template.getOptions().getDetailHtml(), results)).toString();
		}
		// Relative resource paths in the HTML resolve against files in the external directory.
		String path = "file://" + IOHelper.getExternalDirectory();

		webview.loadDataWithBaseURL(path, viewData, "text/html", "UTF-8", null);
		webview.invalidate();

		try {
			// Unlike the call before loading, a failure from this chrome build is only logged, not
			// thrown to the caller.
			ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());
		} catch (ABSystemException e) {
			Log.e("HtmlAsyncTask", e.getMessage(), e);
		}
	}

	public static class FormNavigationFragment extends GenericNavigationFragment {
		@Override
		public void populate(Bundle savedInstanceState) throws ABSystemException {
		}
	}
}
