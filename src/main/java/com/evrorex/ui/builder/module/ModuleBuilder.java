/*
 * Builds the screen for one configured module inside a BaseActivity and paints the window
 * background. The one-argument-set build reads a RequestInfo from the intent extras, or else falls
 * back to the session's current module or the first configured one. It passes the chosen module,
 * type and navigation location to the full build, which checks config errors and login, then hands
 * off to a per-type builder and rebuilds the app bar. After that, a pending INTENT_URI is routed,
 * and a launch interstitial is shown only if no route handled it. drawBackground paints either a
 * cropped global image cached per display size or the active template's colour and image.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.NoteBuilder;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.auth.AuthActivity;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.IntentExtraCodes;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.AdHelper;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.WebIntentHelper;
import com.bugsense.trace.BugSenseHandler;

import java.util.Map;

/**
 * Main entry point for handling the instantiation of modules.
 */
public class ModuleBuilder implements IntentExtraCodes, ImageNames
{
	/**
	 * Eagerly created shared instance; the protected constructor keeps other callers on
	 * getInstance().
	 */
	private static ModuleBuilder instance = new ModuleBuilder();
	/**
	 * Scaled global backgrounds keyed by "widthxheight" of the display, shared by all activities
	 * so a size is decoded and scaled once per process.
	 */
	private static CompactMap<String,BitmapDrawable> backgrounds = new CompactMap<String,BitmapDrawable>();
	protected ModuleBuilder() { }
	public static ModuleBuilder getInstance() { return instance; }
	/**
	 * Width-to-height ratio of the display from the last background scaling; it stays 0 until
	 * drawBackground builds its first scaled image.
	 */
	static float currentScale = 0;
	/**
	 * Intent extra key holding a URI string that build routes through WebIntentHelper after the
	 * module is shown.
	 */
	public static final String INTENT_URI="INTENT_URI";
	public static final String SHOW_INTERSTITIAL="SHOW_INTERSTITIAL";
	
	/**
	 * Picks the module for the activity's intent, then builds it. resetData is passed on to the
	 * per-type builders.
	 */
	public void build(BaseActivity activity,boolean resetData) throws ABSystemException
	{
		//defaults
		SLModuleType moduleType = SLModuleType.unknown;
		SLNavigationLocation navLocation =SLNavigationLocation.unknown;
		
		Modules module= null;
		
		String videoUri =null;
		String keyName = null;
		String keyValue = null;
		
		if (isExtras(activity) && activity.getIntent().getExtras().getSerializable("requestInfo") != null)
		{
			// A RequestInfo without modules leaves the defaults, so module stays null and the full
			// build below returns at once. Without a RequestInfo (a deep link's INTENT_URI only) the
			// default module is built as below.
			RequestInfo requestInfo =(RequestInfo)activity.getIntent().getExtras().getSerializable("requestInfo");
			if (requestInfo != null && requestInfo.getModules()!= null)
			{
				moduleType = ConvertHelper.getModuleType(requestInfo.getModules());
				keyName = requestInfo.getKeyName();
				keyValue = requestInfo.getKeyValue();
				navLocation = requestInfo.getNavLocation();
				
				// A story position of -1 means no story, so the session's current story is kept as
				// it is.
				if(requestInfo.getStoryPosition() > -1 && requestInfo.getStory()!=null)
					Session.getInstance().setCurrentStory(requestInfo.getStoryPosition(), requestInfo.getStory());
				
				// Only a non-blank videoUri is kept; a null videoUri later selects the normal
				// detail builder over the video one.
				if(requestInfo.getExtras().containsKey("videoUri") && 
						requestInfo.getExtras().get("videoUri")!=null && 
						(requestInfo.getExtras().get("videoUri")).trim().length()>0)
				{
					videoUri = "" + requestInfo.getExtras().get("videoUri");
				}				
								
				if(requestInfo.getModules()!=null)
				{
					module = requestInfo.getModules();
					
					// A "mapdetails" route is rewritten to "map" in the request itself and built
					// as a generic feed, so the map module is reached through the generic feed
					// path.
					if(requestInfo !=null && requestInfo.getModules()!=null && "mapdetails".equalsIgnoreCase(requestInfo.getModules().getRouteId()))
					{
						//switch back to details map							
						requestInfo.getModules().setRouteId("map");
						moduleType=SLModuleType.genericfeed;
					}
				}
				else
				{
					moduleType = ConvertHelper.getModuleType(Session.getInstance().getConfig().getModules().get(0));
					navLocation = SLNavigationLocation.unknown;
					module = Session.getInstance().getConfig().getModules().get(0);
										
					if(Session.getInstance().getCurrentModule()!=null)
					{
						module = Session.getInstance().getCurrentModule();
						moduleType = ConvertHelper.getModuleType(module);
						navLocation = SLNavigationLocation.unknown;
					}		
				}
			}						
		}
		else
		{
			// With no configuration or no modules there is nothing to fall back to, so the app
			// warns and ends the process.
			if (Session.getInstance().getConfig() == null || Session.getInstance().getConfig().getModules() == null ||
					Session.getInstance().getConfig().getModules().size()==0)
			{
				NotificationHelper.longToast(ConfigHelper.localize("error_loading_configuration_message"));				
				System.exit(0);
				return;
			}
			
			moduleType = ConvertHelper.getModuleType(Session.getInstance().getConfig().getModules().get(0));
			navLocation = SLNavigationLocation.unknown;
			module = Session.getInstance().getConfig().getModules().get(0);

			// A module already current in the session wins over the first configured one, and is
			// always shown as a top-level (unknown location) screen.
			if(Session.getInstance().getCurrentModule()!=null)
			{
				module = Session.getInstance().getCurrentModule();
				moduleType = ConvertHelper.getModuleType(module);
				navLocation = SLNavigationLocation.unknown;
			}			
		}
		// Older action bars mark the activity as a detail screen before the views are built, so
		// the builders can see the flag.
		if(!ActionBarBuilder.getInstance().isHolo()) //only for gingerbread
		{
			if(SLNavigationLocation.detail.equals(navLocation))
				activity.setDetail(true);
		}
		
		// The module view and app bar are built before any deep link is routed, so the routed
		// screen is opened on top of them.
		build(activity, resetData, moduleType, navLocation, module, videoUri, keyName,keyValue);
		
		try {
			if(activity.getIntent()!= null && activity.getIntent().hasExtra(INTENT_URI))
			{
				String intentUri = activity.getIntent().getExtras().getString(INTENT_URI);
				
				if(intentUri !=null && intentUri.trim().length()!=0)
				{
					ActionBarBuilder.getInstance().buildAppBar(activity, true);
					
					// The extra is removed before routing, so a later build with the same intent
					// does not route the link a second time.
					activity.getIntent().removeExtra(INTENT_URI);
					
					boolean handled = WebIntentHelper.getInstance().routeWebIntent(activity, Uri.parse(intentUri));
					
					//a routed web intent skips the interstitial
					if(handled)
						return;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("mobulebuild",ex.getMessage(),ex);
		}

		// The flag is cleared before the ad is built, so one set flag yields one interstitial.
		if (ABApplication.isShowInterstitial())
		{
			ABApplication.setShowInterstitial(false);
			AdHelper.getInstance().buildInterstitial(activity,"launchInterstitial");
		}
	}
	
	/**
	 * Builds a module shown directly: no data reset, no video, and no key filter for the list.
	 */
	public void build(BaseActivity activity,SLModuleType moduleType, SLNavigationLocation navLocation, Modules module) throws ABSystemException 
	{
		build(activity, false,moduleType, navLocation, module, null, null, null);
	}

	/**
	 * Order: drop a null module, stop on a config load error, tag crash data, apply honeycomb
	 * action bar state, check login and roles, run the type's builder, then rebuild the app bar.
	 */
	@TargetApi(11)
	public void build(BaseActivity activity, boolean resetData,SLModuleType moduleType, SLNavigationLocation navLocation, Modules module, String videoUri, String keyName, String keyValue) throws ABSystemException 
	{
		// With no module nothing is built, not even the app bar.
		if (module==null) return;
		
		if (Session.getInstance().isErrorLoadingConfig())
		{
			activity.setVisible(false);
			NotificationHelper.longToast(ConfigHelper.localize("error_loading_configuration_message"));
			// A failed config load hides the activity and ends the process, so the return after it
			// is reached only if exit does not end the run.
			System.exit(0);
			
			return;
		}	
		
		try
		{
			// Failures while adding crash data are swallowed so crash reporting can never block a
			// build.
			if(Session.getInstance().isPs2App())
			{
				BugSenseHandler.addCrashExtraData("moduleType", moduleType.toString());
				BugSenseHandler.addCrashExtraData("moduleId",  ""+module.getModuleId());
			}				
		}
		catch(Exception ex) { }
		
		//only for honeycomb
		if(ActionBarBuilder.getInstance().isHolo()) 
		{	
			// Only a top-level module (no parent) becomes the action bar's module, so child
			// screens keep their parent's bar.
			if(module!=null && module.getParent()==null )
				ActionBarBuilder.getInstance().setModule(module);
			Session.getInstance().setCurrentModule(module);
			drawBackground(null,activity);
		}
		
		boolean genericFeedAction = false;
		String currentRouteId = module== null ? "" : module.getRouteId(); 
		// These two routes let a detail story whose list action is the map status push open the
		// map selector.
		if("planetstatus".equals(currentRouteId) || "myplanetstatus".equals(currentRouteId))
			genericFeedAction=true;
		
		FeedStoryModel story = Session.getInstance().getCurrentStory();
		
		Map<String,Object> stuff = null;
		if(story!=null)
			stuff = story.getData();
		
		// The module is made current before the auth check and the builders, which read it from
		// the session.
		Session.getInstance().setCurrentModule(module);
		
		// The login gate applies only in that app type, when a login action is configured, and
		// never to the character selection route or auth-type modules, so those stay reachable
		// while logged out.
		if (Session.getInstance().isPs2App() && Boolean.TRUE.equals(module.getRequiresAuth()) && 
				AuthHelper.authActionExists("login") && !"selectCharacter".equalsIgnoreCase(module.getRouteId()) &&
				!"auth".equalsIgnoreCase(module.getModuleType()))
		{
			if (!AuthHelper.isLoggedIn())
			{
				//show toast
				NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
				
				// The module is not built and the app bar is not rebuilt; the auth screen is
				// opened instead.
				AuthHelper.showAuth(activity,"login","module:myprofile");
				
				return;
			}
			else
			{
				// A blank roles string means no role is required.
				if (module.getRequiresRoles() != null && module.getRequiresRoles().trim().length()>0 &&
						!AuthHelper.hasRoles(module.getRequiresRoles()))
				{
					NotificationHelper.longToast(ConfigHelper.localize("insufficient_access_level_message"));
										
					return;
				}
			}
		}

		// Each type maps to its builder; detail locations mostly open a detail builder and others
		// a list. A type with no case builds no content, but the app bar is still rebuilt below.
		switch (moduleType)
		{
			case unknown:
			case shell:
				ShellBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;
			
			// A feed slider's detail always rebuilds its data (true) whatever resetData is.
			case feedslider:
				if (navLocation==SLNavigationLocation.detail)
					GenericFeedDetailBuilder.getInstance().build(activity,module,moduleType,navLocation, true);
				else 
					FeedSliderBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;

			case webpage:
			case pdfviewer:
				WebPageBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;
			
			// Custom maps are built as a list with no key filter.
			case custommap:
				GenericFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData,null,null);
				break;
			
			case bookmarks:
				if (navLocation==SLNavigationLocation.detail)
					BookmarkFeedDetailBuilder.getInstance().build(activity,module,moduleType,navLocation);
				else
					BookmarkFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation, BookmarkType.bookmark);
				
				break;
				
			case notes:
				if (navLocation==SLNavigationLocation.detail)
					NoteBuilder.buildNote(activity,module,story);
				else
					BookmarkFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation, BookmarkType.note);
				
				break;
				
			case genericfeed:
			case youtube:
			case twitter:
			case blog:
			case news:
				if (navLocation==SLNavigationLocation.detail)
				{
					// A map status story reached from a planet status route opens the map selector
					// for the "mapstatus" module, not a feed detail.
					if(
							Session.getInstance().getCurrentStory()!=null && 
							"evrorex://pushModule/mapstatus".equalsIgnoreCase(Session.getInstance().getCurrentStory().getListAction()) &&
							genericFeedAction
							)
					{
						PS2MapBuilder.getInstance().buildMapSelector(activity,Session.getInstance().getModuleByRouteId("mapstatus"),stuff);
						
						// This break leaves the whole switch, skipping the video and detail
						// builders.
						break;
					}					
					else if (videoUri!=null)
						VideoDetailBuilder.getInstance().build(activity, module, videoUri);
					else
						GenericFeedDetailBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData);
				}
				else
					GenericFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData,keyName,keyValue);
						
				break;
				
			case lanrodex:
				if (navLocation==SLNavigationLocation.detail)
					LanrodexBuilder.getInstance().build(activity,module);
				else
					GenericFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData,null,null);
				
				break;
				
			case feedsearch:
				if (navLocation==SLNavigationLocation.detail)
				{
					if (videoUri!=null)
						VideoDetailBuilder.getInstance().build(activity, module, videoUri);
					else
						GenericFeedDetailBuilder.getInstance().build(activity,module,moduleType,navLocation,true);
				}
				else
					GenericFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData,keyName,keyValue);
						
				break;
				
			case ps2map:
						
				// Without a current story the map is not built at all.
				if(Session.getInstance().getCurrentStory()!=null) 
				{				
					try
					{
						//if no map selected pop up a choice, otherwise go straight to it
						if(MapManager.getInstance().getMapIndex()==-1)
						{
							PS2MapBuilder.getInstance().buildMapSelector(activity,module, stuff);
						}
						else
							PS2MapBuilder.getInstance().build(activity,module,stuff);
					}
					catch(Exception ex) 
					{ 
						// A map build failure is only logged; the app bar is still rebuilt after
						// the switch.
						Log.e("PS2MapBuilder", ex.getMessage(), ex);
					}					
				}
						
				break;
				
			case formviewer:
				if (navLocation==SLNavigationLocation.detail)
					FormBuilder.getInstance().build(activity,module,moduleType,navLocation);
				else
					GenericFeedListBuilder.getInstance().build(activity,module,moduleType,navLocation,resetData,null,null);
				break;
				
			case cameraviewer:
				CameraViewBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;
				
			case viewtron:
				ViewtronBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;
				
			case earthmap:
				EarthmapBuilder.getInstance().build(activity,module,moduleType,navLocation);
				break;

		}
		// The module is made current again after its builder ran, so the app bar is built for the
		// requested module.
		Session.getInstance().setCurrentModule(module);
		ActionBarBuilder.getInstance().buildAppBar(activity,module,true);
		activity.refreshActionBar();
	}

	/**
	 * True when the activity's intent has an extras bundle; build reads the RequestInfo only in
	 * that case.
	 */
	private boolean isExtras(BaseActivity activity)	{
		return activity.getIntent().getExtras()!=null;
	}
	
	/**
	 * Sets the window background of a BaseActivity, then colours its action bar. v, when given, is
	 * made transparent so the window background shows through it.
	 */
	@TargetApi(11)
	public static void drawBackground(View v,Context context)
	{
		// Auth screens keep their own background and action bar colours.
		if (context instanceof AuthActivity) return;
		
		int height = ((BaseActivity)context).getWindow().getAttributes().height;
		int width = ((BaseActivity)context).getWindow().getAttributes().width;
		
		Display display = ((android.app.Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int dW = outMetrics.widthPixels;
        int dH = outMetrics.heightPixels;	
        
        // A negative window size (MATCH_PARENT or WRAP_CONTENT) is replaced by the display size in
        // pixels.
        height = height < 0 ? dH : height;
		width = width < 0 ? dW : width;
        
		// A zero display size becomes 1 so the aspect ratio below never divides by zero.
		dH = dH == 0 ? 1 : dH;
		dW = dW == 0 ? 1 : dW;
		
		//global background image, scaled to the display and cached per display size
		if (Session.getInstance().getConfig().getSettings().isEnableGlobalBackground() != null &&				
				Session.getInstance().getConfig().getSettings().isEnableGlobalBackground())
		{
			try
			{
				if(v!=null)
					v.setBackgroundColor(Color.TRANSPARENT);
								
				BitmapDrawable b = null;
				String scaleId = dW + "x" + dH;
				
				if(backgrounds.containsKey(scaleId))				
				{
					b = backgrounds.get(scaleId);
				}
				else
				{	
					
					try
					{
						// A collection is requested before the large background is decoded, to
						// free memory for it.
						Runtime.getRuntime().gc();
						Bitmap bmp = ImageStatic.getInstance().getOptimizedImage("bg@2x.jpg",(BaseActivity)context);
						
						//figure out scale for background image
						currentScale = (1f*dW/dH);
						float widthToHeight = (1f*bmp.getWidth()/bmp.getHeight() );
						int h,w;
						
						// The crop keeps the image's full height or full width and cuts the other
						// side to the display ratio. Example: a 720x1280 display gives 0.5625; a
						// 1536x2048 image (0.75) is wider, so h=2048 and
						// w=round(2048*0.5625)=1152.
						if(widthToHeight > currentScale)
						{
							h = bmp.getHeight();
							w = Math.round(h*currentScale);
						}
						else
						{
							w = bmp.getWidth();
							h = Math.round(w/currentScale);
						}
						
						// The crop starts at the image's top-left corner; the matrix maps it onto
						// the display size. In the example, 1152x2048 scales by 0.625 to 720x1280.
						Matrix m = new Matrix();
						RectF startRect = new RectF(0,0,w,h);
						RectF endRect = new RectF(0,0,dW,dH);
						m.setRectToRect(startRect, endRect, Matrix.ScaleToFit.CENTER);
						
						Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, m, false);
						b = new BitmapDrawable(null,scaledBitmap);
						// The source is recycled only after the scaled copy exists and unless it
						// was returned itself; the cache keeps only the scaled drawable.
						if (scaledBitmap != bmp) bmp.recycle();
						bmp=null;
						
						backgrounds.put(scaleId, b);				
					}
					catch(Throwable th) { Log.e("drawBackground",th.getMessage(),th); }	
				}
				
				// If decoding or scaling failed, nothing was cached, so the next call tries again
				// and the window keeps its old background.
				if(b!=null)
					((BaseActivity)context).getWindow().setBackgroundDrawable(b);
			}
			catch(VirtualMachineError vm) { Log.e("drawBackground",vm.getMessage(),vm); }
			catch(Throwable th) { 
				Log.e("drawBackground",th.getMessage(),th);
			}

		}		
		else
		{
			if (Session.getInstance().getConfig().getSettings().isEnableGlobalBackground() != null && Session.getInstance().getConfig().getSettings().isEnableGlobalBackground())
				v.setBackgroundColor(android.graphics.Color.TRANSPARENT);

			try {

				// The template is looked up by the current module's template id; an exception
				// anywhere in this step is swallowed and the background is left unchanged.
				SLTemplateModel activeTemplate = Session.getInstance().getConfig().getTemplates().get(Session.getInstance().getCurrentModule().getTemplateId());

				if (activeTemplate != null)
				{				
					if (activeTemplate.getOptions().getBackgroundColor() != null && activeTemplate.getOptions().getBackgroundColor().trim().length() > 0)
					{
						if(ActionBarBuilder.getInstance().isHolo()) {//honeycomb
							((BaseActivity)context).getWindow().setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(activeTemplate.getOptions().getBackgroundColor())));
						}
						else {
							((BaseActivity)context).getWindow().setBackgroundDrawable(new SlickDrawable(ConvertHelper.hexToDecimal(activeTemplate.getOptions().getBackgroundColor()),SlickDrawable.SectionType.sectionheader));	
						}																								
					}
					
					// The image is set after the colour, so a template with both shows the image.
					if (activeTemplate.getOptions().getBackgroundImage() != null && activeTemplate.getOptions().getBackgroundImage().trim().length() > 0)
					{	
						BitmapDrawable b = new BitmapDrawable(null,ImageStatic.getInstance().getImage(activeTemplate.getOptions().getBackgroundImage(), (ABActivity)context));
						b.setBounds(0,0,width,height);
						((BaseActivity)context).getWindow().setBackgroundDrawable(b);
					}
				}	
				else
				{
					// Opaque light grey is used when no template matches, unless the settings give
					// a shell background colour.
					int color = 0xFFCCCCCC;  
					
					Settings settings = Session.getInstance().getConfig().getSettings();
					
					if(settings!=null && settings.getShellBackgroundColor()!=null ) 	
						color = ConvertHelper.hexToDecimal(settings.getShellBackgroundColor());
					
					((BaseActivity)context).getWindow().setBackgroundDrawable(new ColorDrawable(color));

				}
			}
			catch (Exception e) { }
		}
		
		// The action bar colour is applied on every path except the auth screen return.
		ActionBarBuilder.getInstance().colorizeActionBar((BaseActivity) context);
	}
	
	
}
