/*
 * Shows live snapshots from saved network cameras, one page per camera inside a view flipper, and
 * lets the user add, edit and delete those cameras. build either sets the camera layout directly
 * or, with a holo action bar, wraps it in a detail fragment; both paths reach
 * executeCameraViewBuilder, which wires the add and edit buttons to the camera editor dialog and
 * then calls repopulate. Cameras are stored as bookmarks of type camera; saveAnswers,
 * deleteAnswers and getBookmark read and write that list, and repopulate rebuilds one page per
 * bookmark. loadCameraView finds the camera's model entry in a lookup feed, writes an HTML page
 * that keeps reloading the image, and binds the shared static ResourceLoader to the page on
 * screen.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.service.config.transfer.ButtonInfo;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.module.camera.CameraEditorBuilder;
import com.evrorex.ui.builder.module.camera.CameraWebViewClient;
import com.evrorex.ui.builder.module.camera.ResourceLoader;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.views.ABViewFlipper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose shared state lives in static fields, so every caller uses the same
 * ResourceLoader and the same recording state.
 */
public class CameraViewBuilder {
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static CameraViewBuilder instance = new CameraViewBuilder();
	
	
	/**
	 * Shared by every camera page: loadCameraView stops its recording and clears its listener
	 * before binding it to the newly shown page, so it serves one page at a time.
	 */
	private static ResourceLoader resourceLoader = new ResourceLoader();
	
	/**
	 * Value of a model entry's "type" field that marks a camera serving single JPEG snapshots;
	 * only that type gets the extra refresh script.
	 */
	private static String SL_CAMTYPE_JPEG = "1";
	
	
	private CameraViewBuilder(){}
	
	public static CameraViewBuilder getInstance(){
		return instance;
	}
	
	/**
	 * Without holo the layout is set and filled at once. With holo, creating the fragment is
	 * posted to the activity handler, so it runs after this call returns, and filling happens
	 * later in the fragment's populate. moduleType is not read.
	 */
	public void build(final BaseActivity baseActivity,final Modules module,SLModuleType moduleType,final SLNavigationLocation location) throws ABSystemException {
		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(R.layout.camera_viewer);
			executeCameraViewBuilder(baseActivity);
		} else {
			baseActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					GenericDetailFragment fragment = new GenericDetailFragment() {
						@Override
						public void onConfigurationChanged(Configuration newConfig) {
							super.onConfigurationChanged(newConfig);
							// Re-applies the orientation rule so the toolbars are hidden or shown
							// to match the new orientation.
							attemptToDisplayToolbar(baseActivity);
						}
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void populate(Bundle savedInstanceState) throws ABSystemException {
							executeCameraViewBuilder((BaseActivity)getActivity());
						}
					};
					fragment.init(module, location, R.layout.camera_viewer);
					ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, new EmptyNavigationFragment(), fragment);
				}
			});
		}
	}
	
	
	/**
	 * Expects the camera_viewer layout to be in place already; the background view is optional,
	 * but the flipper and both buttons are used without null checks.
	 */
	private void executeCameraViewBuilder(final BaseActivity baseActivity) {
		//styling
		View v = baseActivity.findViewById(R.id.background);
		if (v!=null) {
			ModuleBuilder.drawBackground(v, baseActivity);
		}
		
		final ABViewFlipper cameraFlipper = (ABViewFlipper)baseActivity.findViewById(R.id.camera_flipper);
		ModuleBuilder.drawBackground(cameraFlipper, baseActivity);
		
		final ImageButton buttonEdit = (ImageButton)baseActivity.findViewById(R.id.button_edit);
		final ImageButton buttonAdd = (ImageButton)baseActivity.findViewById(R.id.button_add);
		buttonEdit.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("bicon-cogwheel-white.png", baseActivity));
		buttonAdd.setImageBitmap(ImageStatic.getInstance().getOptimizedImage("bicon-plus-sign-white.png", baseActivity));

		// A blank uniqueId makes saveAnswers create a new bookmark and return its id. All pages
		// are then rebuilt, and the pages are searched by their id tag, ignoring case, so the
		// saved camera is shown and loaded. When it is the first page, it is loaded a second time
		// here, since repopulate already loaded page 0.
		final CameraEditorBuilder.OnComplete onComplete = new CameraEditorBuilder.OnComplete(){
			@Override
			public void complete(BaseActivity baseActivity,Map<String,Object> answers,String uniqueId) {
				String newUniqueId = saveAnswers(baseActivity,answers,uniqueId);
				repopulate(baseActivity);
				for (int i=0;i<cameraFlipper.getChildCount();i++) {
					Object uniqueIdObj = cameraFlipper.getChildAt(i).getTag(R.string.unique_id);
					String fetchedUniqueId = uniqueIdObj.toString();
					if (newUniqueId.equalsIgnoreCase(fetchedUniqueId)) {
						cameraFlipper.setDisplayedChild(i);
						loadCameraView(baseActivity,cameraFlipper,newUniqueId);
						break;
					}
				}
			}
		};
		
		// After the bookmark is removed, the pages are rebuilt, which loads only the first
		// remaining camera.
		final CameraEditorBuilder.OnDelete onDelete = new CameraEditorBuilder.OnDelete(){
			@Override
			public void delete(BaseActivity baseActivity, String uniqueId) {
				deleteAnswers(baseActivity,uniqueId);
				repopulate(baseActivity);
			}
		};
		
		buttonAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty map and an empty id tell the editor this is a new camera; passing null
				// for the delete callback leaves no delete path for a camera not yet saved.
				CameraEditorBuilder.showEditDialog(baseActivity, new CompactMap<String,Object>(), "", onComplete, null);
			}
		});
		
		buttonEdit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (cameraFlipper.getChildCount() > 0) {
					// The current page's tag holds the bookmark id set in repopulate; if no
					// bookmark matches, the tap does nothing.
					String uniqueId = cameraFlipper.getCurrentView().getTag(R.string.unique_id).toString();
					if (uniqueId != null && uniqueId.trim().length() > 0) {
						Bookmark bookmark = getBookmark(baseActivity,uniqueId);
						if (bookmark != null) {
							CameraEditorBuilder.showEditDialog(baseActivity, bookmark.getStory().getData(), uniqueId, onComplete, onDelete);
						}
					}
				}
			}
		});
		
		repopulate(baseActivity);
		
	}
	/**
	 * Checks the toolbars again 10000 ms later, looking the flipper up afresh because the page may
	 * have changed. It applies the same orientation rule as attemptToDisplayToolbar, hiding in
	 * landscape and showing in portrait. Earlier posts are not cancelled, so every call adds one
	 * more delayed check.
	 */
	private void scheduleToolbarRemoval(final BaseActivity baseActivity) {
		baseActivity.handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ABViewFlipper cameraFlipper = (ABViewFlipper)baseActivity.findViewById(R.id.camera_flipper);
				if (cameraFlipper != null && cameraFlipper.getCurrentView() != null) {
					LinearLayout toolbarView = (LinearLayout)cameraFlipper.getCurrentView().findViewById(R.id.camera_toolbar_container);
					RelativeLayout toolbarEdit = (RelativeLayout)baseActivity.findViewById(R.id.toolbar_edit);
					int currentOrientation = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						toolbarView.setVisibility(View.INVISIBLE);
						toolbarEdit.setVisibility(View.INVISIBLE);
					} else {
						toolbarView.setVisibility(View.VISIBLE);
						toolbarEdit.setVisibility(View.VISIBLE);
					}
				}
			}
			
		},10000);
	}

	
	/**
	 * Rebuilds every camera page from the saved bookmarks. The first page is loaded live and the
	 * others show a loading placeholder until a fling makes them current.
	 */
	@TargetApi(16)
	public void repopulate(final BaseActivity baseActivity) {
		//cleaning up		
		final ABViewFlipper cameraFlipper = (ABViewFlipper)baseActivity.findViewById(R.id.camera_flipper);
		if (cameraFlipper != null) {
			// Clears the old pages first so that repeated calls do not stack duplicate pages.
			cameraFlipper.removeAllViews();
			
			// When a fling finishes, the page now shown is loaded and every other page is set back
			// to the loading placeholder, so only the visible page keeps its camera script
			// running.
			final GestureDetector gestureDetector = new GestureDetector(baseActivity, new FlingGestureHandler(baseActivity,cameraFlipper,new OnEndProgressCallBackListener(){
				@Override
				public void onProgressEnd() {
					String currentUniqueId = (String)cameraFlipper.getCurrentView().getTag(R.string.unique_id);
					loadCameraView(baseActivity,cameraFlipper,currentUniqueId);
					for (int i=0;i<cameraFlipper.getChildCount();i++) {
						View v = cameraFlipper.getChildAt(i);
						String uniqueId = v.getTag(R.string.unique_id).toString();
						if (!(currentUniqueId.equalsIgnoreCase(uniqueId))) {
							WebView webView = (WebView)v.findViewById(R.id.webview);
							showLoadingView(webView);
						}
					}
				}
			}));	
			// Brings back the toolbars on any touch, then passes the event to the gesture detector
			// and returns its result.
			final View.OnTouchListener onTouchListener = new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					reactivateToolbar(baseActivity);
					return gestureDetector.onTouchEvent(event);
				}
			};
			cameraFlipper.setOnTouchListener(onTouchListener);
			
			
			LayoutInflater inflater = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			// Only camera-type bookmarks become pages.
			List<Bookmark> savedCameras = BookmarkHelper.filterBookmarks(BookmarkHelper.getBookmarks(baseActivity),BookmarkType.camera);
			
			final ImageButton buttonEdit = (ImageButton)baseActivity.findViewById(R.id.button_edit);
			buttonEdit.setEnabled(savedCameras.size() > 0);
			int i=0;
			for (Bookmark cameraInfo : savedCameras) {
				View cameraView = inflater.inflate(R.layout.camera_layout, null);
				
				final WebView webView = (WebView)cameraView.findViewById(R.id.webview);
				webView.setClickable(false);
				webView.setLongClickable(false);
				// With zero or one camera there is nothing to swipe to, so the web view gets no
				// fling handling; a lone camera gets a toolbar-only listener further down.
				if (savedCameras.size() <= 1) {
					webView.setOnTouchListener(null);
				} else {
					webView.setOnTouchListener(onTouchListener);
				}
				WebSettings webSettings = webView.getSettings();
				// JavaScript is needed by the reload script and by the snapshot interface that
				// loadCameraView registers.
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setPluginState(WebSettings.PluginState.ON);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
				// The file-URL access setters exist from API 16, so they are guarded by the
				// version check; any exception from them is ignored and the page is still built.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					try{
						webSettings.setAllowFileAccessFromFileURLs(true);
						webSettings.setAllowUniversalAccessFromFileURLs(true);
					}catch(Exception e){
						//swallow exception
					}
				}
				
				final TextView cameraName = (TextView)cameraView.findViewById(R.id.camera_name);
				// The display name comes from the "name" entry of the saved answers, which must be
				// present.
				cameraName.setText(cameraInfo.getStory().getData().get("name").toString());
				// This tag is how the edit button, the fling callback and onComplete map a page
				// back to its bookmark.
				cameraView.setTag(R.string.unique_id,cameraInfo.getUniqueId());
				
				cameraFlipper.addView(cameraView);

				showLoadingView(webView);
				
				// Only the first camera is loaded here; loadCameraView works on the flipper's
				// current page, so this relies on the first added page being the one shown.
				if (i==0) {
					loadCameraView(baseActivity,cameraFlipper,cameraInfo.getUniqueId());
				}
				i++;

				if (savedCameras.size() == 1) {
					// A single camera's web view consumes every touch and only brings back the
					// toolbars.
					webView.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							reactivateToolbar(baseActivity);
							return true;
						}
					});
				}				
			}
			
			if (savedCameras.size() <= 1) {
				cameraFlipper.setOnTouchListener(null);
			}
			
			// Example: with 0 cameras the edit button is hidden and the no-cameras text shown;
			// with 2 cameras the edit button is shown and the text hidden.
			buttonEdit.setVisibility(savedCameras.size() == 0 ? View.INVISIBLE : View.VISIBLE);
			
			View noCameras = baseActivity.findViewById(R.id.text_no_cameras);
			noCameras.setVisibility(savedCameras.size() == 0 ? View.VISIBLE : View.INVISIBLE);
			
			// Shows or hides the toolbars for the current orientation and starts the 10 second
			// recheck.
			attemptToDisplayToolbar(baseActivity);
		}
	}
	
	/**
	 * Query parameter names checked on snapshot URLs, compared ignoring case.
	 */
	private static final String PARAM_USER = "user";
	private static final String PARAM_PWD = "pwd";
	
	/**
	 * Builds the live page and toolbar for one camera. cameraData is the model entry from the
	 * lookup feed, and userData is the bookmark's saved answers, used to fill the URL template and
	 * supply credentials. Nothing is loaded when the model entry has no imageUrl.
	 */
	@TargetApi(16)
	protected void loadCameraView(final BaseActivity baseActivity, final WebView webView, LinearLayout toolbarView,FeedStoryModel cameraData, final Map<String,Object> userData, final CameraWebViewClient.OnResourceLoaded onResourceLoaded) {
		
		String fetchedUrl = (String)cameraData.getData().get("imageUrl");
		if (fetchedUrl != null && cameraData.getData() != null) {
			
			//update url with user credentials (if necessary)
			fetchedUrl = TemplateParser.getInstance().parse(fetchedUrl,userData);
			
			//http://<host>:<port>/snapshot.cgi?user=<username>&pwd=<password>
			Uri uri = Uri.parse(fetchedUrl);
			// Example: for a snapshot.cgi path with no user or pwd parameter, a username of cam1
			// and a blank password, only user=cam1 is appended. If either parameter is already
			// present, the URL is left unchanged. The uri variable keeps the URL before this
			// change and is later used for the base URL and the web view client.
			if (uri.getPath().toLowerCase().contains("snapshot.cgi")) {
				//find user/pwd params, if none found append the credentials.

				Uri.Builder builder = uri.buildUpon();
				
				boolean foundParam = false;
				// Finding either name stops the search, and then neither credential is appended.
				for (String paramName : uri.getQueryParameterNames()) {
					if (paramName != null) {
						if (PARAM_USER.equalsIgnoreCase(paramName) || PARAM_PWD.equalsIgnoreCase(paramName)) {
							foundParam = true;
							break;
						}
					}
				}
				if (!foundParam) {
					String userName = (String)userData.get("username");
					if (userName != null && userName.toString().trim().length() > 0) {
						builder.appendQueryParameter(PARAM_USER, userName);
					}
					String password = (String)userData.get("password");
					if (password != null && password.toString().trim().length() > 0) {
						builder.appendQueryParameter(PARAM_PWD, password);
					}
					fetchedUrl = builder.build().toString();
				}
				
			}
			
			
			final String cameraUrl = fetchedUrl;
			
			final String cameraType = (String)cameraData.getData().get("type"); 
			
			final StringBuilder sb = new StringBuilder();
			sb.append("<html><head><title>iCamViewer</title>");
			sb.append("<meta name='viewport' content='maximum-scale=1.0, minimum-scale=1.0, initial-scale=1.0, user-scalable=no, width=device-width' />");
			
			sb.append("<style>body{background-color:black;margin:0 0 0 0; -webkit-touch-callout: none; -webkit-user-select: none;}</style>");
			// The URL is HTML-encoded for the img attribute and escaped with escapeJavaScript for
			// the script below, because there it sits inside a single-quoted JavaScript literal.
			sb.append("</head><body><center><img name='cam' id='cam' src='"+TextUtils.htmlEncode(cameraUrl)+"' style='width:100%; max-width:100%; max-height:100%'/></center>");		
			sb.append("<div id='msg' name='msg' style='display:none; width: 80%; text-align:center; margin-left:10%;margin-top:50px; color:white; font-family:Helvetica; font-size:16px;'>"+ConfigHelper.localize("icam_camview_unable_to_connect_html")+"</div>");
			
			// setFail and setLoad keep these hidden inputs equal to the script's didFail and
			// didLoad flags.
			sb.append("<input type='hidden' id='didLoad' value='false'/><input type='hidden' id='didFail' value='false'/>");
			sb.append("<script type='text/javascript'>\n");
			sb.append("var didFail = false; \nvar didLoad = false;\n");
			sb.append("var baseUrl = '"+escapeJavaScript(cameraUrl)+"'; var img = document.images['cam']; var symbol = baseUrl.indexOf('?') > 0 ? '&' : '?'; var msg=document.getElementById('msg');");
			// A successful load shows the image and hides the message. An error hides the image,
			// shows the localized message, and after 1500 ms clears the fail flag and reloads.
			sb.append("img.onload = function(){setLoad(true); msg.style.display='none';img.style.display='block'; };\n");
			sb.append("img.onerror= function(){setFail(true); img.style.display='none'; msg.style.display='block';\n");
			sb.append("setTimeout('setFail(false); reloadImage();',1500);};\n");
			sb.append("function setFail(val){didFail = val; document.getElementById('didFail').value = val; }");
			sb.append("function setLoad(val){didLoad = val; document.getElementById('didLoad').value = val; }");
			sb.append("function reloadImage(){ var tmp = new Date(); var url = baseUrl+symbol+'tmp='+tmp.getTime()+'&rnd='+Math.random(); img.src = url;}\n");
			// capture() calls evrorex.snapshot() every 1000 ms for as long as the page is loaded.
			// The name "evrorex" must match the name the interface is registered under below.
			sb.append("function capture(){javascript:evrorex.snapshot(); setTimeout('capture()', 1000);}\ncapture();");
			sb.append("</script>");
			
			// JPEG specific refresh scripts
			if(SL_CAMTYPE_JPEG.equalsIgnoreCase(cameraType)){
				sb.append("<script type='text/javascript'>");
				sb.append("function refreshImg() { if (didFail == true) {return;}");
				sb.append("if (document.images['cam'].complete == false) { setTimeout('refreshImg()',1000); return;}\n");
				sb.append("reloadImage(); setTimeout('refreshImg()',500);} setTimeout('refreshImg()',1000);</script>"); 
			}

			sb.append("</body></html>");
			
			// The page's capture loop calls snapshot about once a second; each call starts an
			// InlineAsyncTask whose background step hands the web view and an empty string to
			// onResourceLoaded. Any exception is logged and not rethrown. The JavascriptInterface
			// annotation is what exposes the method to page scripts on API 17 and later.
			webView.addJavascriptInterface(new Object(){
				@JavascriptInterface
				public void snapshot() {
					new InlineAsyncTask(){
						@Override
						protected void onPostExecute(Object obj) {
							
						}
						@Override
						protected Object doInBackground(Void... args) {
							try {
								if (onResourceLoaded != null) {
									onResourceLoaded.loaded(baseActivity,webView,"");
								}
							} catch (Exception ex) {
								Log.e("onResourceLoaded",ex.getMessage(),ex);
							}
							return null;
						}
					}.execute();
				}
			}, "evrorex");
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);			
			// Page console output is logged at verbose level; returning true marks each message as
			// handled.
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
				@Override
				public void onConsoleMessage(String message, int lineNumber,
						String sourceID) {
					Log.v("ChromeClient","invoked: onConsoleMessage() - "+sourceID+":"+lineNumber+" - "+message);
					super.onConsoleMessage(message, lineNumber, sourceID);
				}				
				
				@Override
				public boolean onConsoleMessage(ConsoleMessage cm) {
					Log.v("ChromeClient", cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId() );
					return true;
				}
			});
			
			// The client gets the URI as it was before credentials were appended.
			webView.setWebViewClient(new CameraWebViewClient(uri,onResourceLoaded));
			webView.setBackgroundColor(Color.TRANSPARENT);
			
			// Loading is delayed by 300 ms. From KitKat on, the page gets a base URL made from the
			// camera URI's scheme and authority; older versions load it with no base URL.
			webView.postDelayed(new Runnable(){
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.loadDataWithBaseURL(uri.getScheme()+":"+uri.getAuthority(), sb.toString(),"text/html", "UTF-8", "");
					} else {
						webView.loadData(sb.toString(), "text/html", "UTF-8");
					}
				}
			}, 300);
			

			// The toolbar is built straight away, without waiting for the delayed page load.
			buildToolbar(baseActivity,toolbarView,cameraData,userData);
		}		
	}
	private static String escapeJavaScript(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				out.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					out.append('0');
				}
				out.append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Runs only when the model entry names a buttonSet and the page has a toolbar container. The
	 * container is hidden first and filled with the list-toolbar-location buttons of that set; a
	 * build failure is logged and the toolbar stays hidden until the toolbar methods below show
	 * it.
	 */
	private void buildToolbar(BaseActivity baseActivity,LinearLayout toolbarView,FeedStoryModel cameraData,Map<String,Object> userData) {
		if (cameraData.getData().containsKey("buttonSet") && toolbarView != null){
			toolbarView.setVisibility(View.INVISIBLE);
			String buttonSetId = (String)cameraData.getData().get("buttonSet");
			
			try {	
				ToolbarBuilder.getInstance().build(baseActivity, toolbarView, new HashSet<String>(Arrays.asList(new String[]{ButtonInfo.ButtonLocation.listToolBar.toString()})), buttonSetId, cameraData, userData);
			} catch (ABSystemException e) {
				Log.e("buildToolbar",e.getMessage(),e);
			}
		}
	}
	
	
	/**
	 * Copies the answers into a CompactMap. A null or blank id creates a new camera bookmark whose
	 * story identifier equals its own unique id. Otherwise the first bookmark whose id matches,
	 * ignoring case, gets the new data and date. An unknown id changes nothing, but the list is
	 * still saved. The returned id is what onComplete matches against page tags.
	 */
	public String saveAnswers(BaseActivity baseActivity,Map<String,Object> answers,String uniqueId) {
		
		CompactMap<String,Object> compactAnswers = new CompactMap<String,Object>();
		compactAnswers.putAll(answers);
		
		List<Bookmark> bookmarks = BookmarkHelper.getBookmarks(baseActivity);
		if (uniqueId == null || uniqueId.trim().length() == 0) {
			Bookmark bookmark = new Bookmark();
			bookmark.setContentType("camera");
			bookmark.setDeleted(false);
			bookmark.setFeedId("internal_cameras");
			bookmark.setTemplateId(0);
			bookmark.setType(BookmarkType.camera);
			bookmark.getStory().setData(compactAnswers);
			bookmark.setStoryIdentifier(bookmark.getUniqueId());
			bookmark.setDate(Calendar.getInstance().getTime());
			bookmarks.add(bookmark);
			uniqueId = bookmark.getUniqueId();
			
		} else {
			for (Bookmark bookmark : bookmarks) {
				if (uniqueId.equalsIgnoreCase(bookmark.getUniqueId())) {
					bookmark.setDate(Calendar.getInstance().getTime());
					bookmark.getStory().setData(compactAnswers);
					break;
				}
			}
		}
		
		BookmarkHelper.saveBookmarks(baseActivity, bookmarks);
		return uniqueId;
	}
	
	/**
	 * Removes the first bookmark whose id matches, ignoring case; breaking right after the removal
	 * keeps the for-each loop from advancing over a list it has just changed. The list is saved
	 * even when nothing was removed.
	 */
	protected void deleteAnswers(BaseActivity baseActivity,String uniqueId) {
		List<Bookmark> bookmarks = BookmarkHelper.getBookmarks(baseActivity);
		
		if (uniqueId != null && uniqueId.trim().length() > 0) {
			for (Bookmark bookmark : bookmarks) {
				if (uniqueId.equalsIgnoreCase(bookmark.getUniqueId())) {
					bookmarks.remove(bookmark);
					break;
				}
			}
		}
		BookmarkHelper.saveBookmarks(baseActivity, bookmarks);
	}
	
	/**
	 * Reads the stored list afresh on each call; returns null for a null or blank id or one that
	 * matches no bookmark.
	 */
	private Bookmark getBookmark(BaseActivity baseActivity,String uniqueId) {
		if (uniqueId != null && uniqueId.trim().length() > 0) {
			List<Bookmark> bookmarks = BookmarkHelper.getBookmarks(baseActivity);
			
			for (Bookmark bookmark : bookmarks) {
				if (uniqueId.equalsIgnoreCase(bookmark.getUniqueId())) {
					return bookmark;
				}
			}
		}
		return null;
	}
	
 	
	
	/**
	 * Returns the first story in the "cameraModels" lookup feed whose vendor and model both match,
	 * ignoring case, or null when either input is blank, the feed is absent or nothing matches.
	 */
	private FeedStoryModel getCameraData(String vendor,String model) {
		FeedStoryModel cameraModel = null;
		if (vendor != null && model != null && vendor.trim().length() != 0 && model.trim().length() != 0) {
			FeedInfo cameraModelFeed = Session.getInstance().getLookupFeedInfo().get("cameraModels");
			if (cameraModelFeed != null) {
				for (FeedStoryModel cameraModelInfo : cameraModelFeed.getStories()) {
					String vendorTmp = (String)cameraModelInfo.getData().get("vendor");
					String modelTmp = (String)cameraModelInfo.getData().get("model");
					if (vendor.equalsIgnoreCase(vendorTmp) && model.equalsIgnoreCase(modelTmp)) {
						cameraModel = cameraModelInfo;
						break;
					}
				}
			}
		}
		return cameraModel;
	}
	
	/**
	 * Detaches the shared ResourceLoader from the previous page before anything else, so switching
	 * pages always stops an active recording, even when this page then fails to load. It then goes
	 * from bookmark to vendor and model to model entry to the current page's web view. Each
	 * missing step ends the method silently.
	 */
	public void loadCameraView(final BaseActivity baseActivity,final ABViewFlipper cameraFlipper,String uniqueId) {
		resourceLoader.stopRecording();
		resourceLoader.setOnRecordingStateChange(null);
		
		if (uniqueId != null && uniqueId.trim().length() > 0) {
			Bookmark bookmark = getBookmark(baseActivity,uniqueId);
			if (bookmark != null) {
				String vendor = (String)bookmark.getStory().getData().get("vendor");
				String model = (String)bookmark.getStory().getData().get("model");
				FeedStoryModel cameraData = getCameraData(vendor,model);
				
				if (cameraData != null) {
					final WebView webView = (WebView) cameraFlipper.getCurrentView().findViewById(R.id.webview);
					final LinearLayout toolbarView = (LinearLayout)cameraFlipper.getCurrentView().findViewById(R.id.camera_toolbar_container);
					
					if (webView != null) {
						loadCameraView(baseActivity,webView,toolbarView,cameraData,bookmark.getStory().getData(),resourceLoader);
						
						final Button recordButton = (Button)cameraFlipper.getCurrentView().findViewById(R.id.button_record);
						// The record button is made invisible here, but its label and click
						// handler are still set up below.
						recordButton.setVisibility(View.INVISIBLE);
						
						resourceLoader.setOnRecordingStateChange(new ResourceLoader.OnRecordingStateChange(){
							@Override
							public void recordingStateChange(final boolean isRecording) {
								// runOnUiThread makes the label change run on the main thread,
								// whichever thread reports the new state.
								baseActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										recordButton.setText(isRecording ? "STOP" : "REC");
									}
								});
							}
						});
						
						recordButton.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Acts as a toggle: a tap while recording stops it; otherwise a
								// dialog asks for the number of frames, filled in with 25.
								if (resourceLoader.isRecording()) {
									resourceLoader.stopRecording();
								}
								else {
									AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity);

								    alert.setTitle("Start recording...");
								    alert.setMessage("Please specify the number of frames to capture:");
								    // Set an EditText view to get user input 
								    final EditText editText = new EditText(baseActivity);
								    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
								    editText.setText("25");
								    alert.setView(editText);

								    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton) {
								    	// 25 is passed as the fallback value for the frame count.
								    	int frames = ConvertHelper.stringToInt(editText.getText().toString(), 25);
								    	resourceLoader.startRecording(frames);
								    }
								    });

								    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton) {
								    // Canceled.
								    }
								    });

								alert.show();
								}
								
							}
						});
				      
					}
				}
			}
		}
	}

	/**
	 * Replaces the web view's document with a static black "Loading..." page; swapping documents
	 * also ends the camera page's reload and capture timers.
	 */
	public void showLoadingView(WebView webView) {
		StringBuilder sbInner = new StringBuilder();
		sbInner.append("<html><style>body{background-color:black;margin:0 0 0 0; -webkit-touch-callout: none; -webkit-user-select: none;}</style><body><div id='msg' name='msg' style='width: 80%; text-align:center; margin-left:10%;margin-top:50px; color:white; font-family:Helvetica; font-size:16px;'>Loading...</div></body></html>");
		webView.loadData(sbInner.toString(),"text/html", "UTF-8");
	}

	/**
	 * Applies the orientation rule once and schedules the 10 second recheck: landscape hides both
	 * toolbars and portrait shows them. Nothing happens when the current page has no toolbar
	 * container.
	 */
	public void attemptToDisplayToolbar(BaseActivity baseActivity) {
		final ABViewFlipper cameraFlipper = (ABViewFlipper)baseActivity.findViewById(R.id.camera_flipper);
		if (cameraFlipper != null && cameraFlipper.getCurrentView() != null) {
			
			final LinearLayout toolbarView = (LinearLayout)cameraFlipper.getCurrentView().findViewById(R.id.camera_toolbar_container);
			final RelativeLayout toolbarEdit = (RelativeLayout)baseActivity.findViewById(R.id.toolbar_edit);

			if (toolbarView != null) {
				int currentOrientation = Session.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					toolbarView.setVisibility(View.INVISIBLE);
					toolbarEdit.setVisibility(View.INVISIBLE);
				} else {
					toolbarView.setVisibility(View.VISIBLE);
					toolbarEdit.setVisibility(View.VISIBLE);
					
				}
				scheduleToolbarRemoval(baseActivity);
			}
		}
	}

	/**
	 * Called on touch. It shows both toolbars whatever the orientation, and the delayed check then
	 * hides them again after 10 seconds in landscape. Each touch posts one more delayed check.
	 */
	public void reactivateToolbar(final BaseActivity baseActivity) {
		final ABViewFlipper cameraFlipper = (ABViewFlipper)baseActivity.findViewById(R.id.camera_flipper);
		if (cameraFlipper != null && cameraFlipper.getCurrentView() != null) {
			
			final LinearLayout toolbarView = (LinearLayout)cameraFlipper.getCurrentView().findViewById(R.id.camera_toolbar_container);
			final RelativeLayout toolbarEdit = (RelativeLayout)baseActivity.findViewById(R.id.toolbar_edit);

			if (toolbarView != null) toolbarView.setVisibility(View.VISIBLE);
			if (toolbarEdit != null) toolbarEdit.setVisibility(View.VISIBLE);
			scheduleToolbarRemoval(baseActivity);
		}
	}
}
