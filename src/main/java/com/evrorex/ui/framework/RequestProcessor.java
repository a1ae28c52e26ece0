/*
 * Routes navigation requests described by RequestInfo. request first loads any content packages
 * the target module needs, on a background task behind a progress dialog, and then calls execute.
 * execute resolves special routes (template list actions, character selection, map, notepad). It
 * then builds the module inside the current activity through ModuleBuilder, starts another
 * activity with the request as an extra, shows a video error, or hands off to a channel task.
 * refresh rebuilds the module in place, and callers share a single instance.
 */
package com.evrorex.ui.framework;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.evrorex.R;
import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLDetailViewType;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.NoteHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.UserHelper;
import com.evrorex.ui.builder.module.ActionHandler;
import com.evrorex.ui.builder.module.ModuleBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.websocket.WebSocketClient;

public class RequestProcessor {

	/**
	 * Created eagerly; the protected constructor still allows subclasses, but callers share this
	 * instance.
	 */
	private static RequestProcessor instance = new RequestProcessor();

	public static RequestProcessor getInstance() {
		return instance;
	}
	
	public static final String ROUTE_MAP = "map";
	public static final String ROUTE_NOTEPAD = "notepad";
	public static final String ROUTE_NOTES = "notes";
	public static final String ROUTE_MAP_DETAILS = "mapdetails";
	
	protected RequestProcessor() {
		
	}
	
	/**
	 * Runs execute at once when there is no package config, no request, no modules or no required
	 * packages; otherwise it loads those packages on a background task and runs execute
	 * afterwards.
	 */
	public void request(final Context context, final RequestInfo requestInfo) {
		final PackageConfig packageConfig = ConfigHelper.getPackageConfig(context, false);
		if (packageConfig == null
				|| requestInfo == null
				|| requestInfo.getModules() == null
				|| requestInfo.getModules().getRequiredPackages() == null
				|| requestInfo.getModules().getRequiredPackages().size() == 0) {
			execute(context, requestInfo);
		} else {
			new InlineAsyncTask() {
				private ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// Dialog failures are swallowed so that package loading and the navigation
					// after it still go ahead.
					try {
						if (progressDialog == null) {
							// Holo action bars get the default dialog; otherwise the
							// ProgressDialogStyle theme is applied.
							if (ActionBarBuilder.getInstance().isHolo()) {
								progressDialog = new ProgressDialog(context);
							} else {
								progressDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
							}
							progressDialog.setTitle(ConfigHelper.localize("working_prompt_message"));
							progressDialog.setMessage(ConfigHelper.localize("loading_message"));
							progressDialog.setCancelable(false);
							progressDialog.setIndeterminate(true);
				            progressDialog.getWindow().setGravity(Gravity.CENTER);
						}
						
						progressDialog.show();
					} catch (Throwable e) {
						// ignored
					}
				}

				@Override
				protected void onPostExecute(Object result) {
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Throwable e) {
							// ignored
						}
					}
					try {
						// Runs on the UI thread after loading, whether or not each package loaded;
						// exceptions from navigation are only logged.
						RequestProcessor.this.execute(context, requestInfo);
					} catch (Exception ex) {
						Log.e("build", ex.getMessage(), ex);
					}
				}

				@Override
				protected Object doInBackground(Void... params) {
					// Indexes the configured packages by name so each required name can be checked
					// before loading; names missing from the config are skipped, and a failed load
					// is logged without stopping the others.
					CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();
					for (ContentPackage pack : packageConfig.getPackages()) {
						packages.put(pack.getName(), pack);
					}
					for (String packageName : requestInfo.getModules().getRequiredPackages()) {
						try {
							if (packages.containsKey(packageName)) {
								ConfigHelper.loadConfigPackage(context, packages, packageName, false, null);
							}
						} catch (ABSystemException ex) {
							Log.e("build.doInBackground", ex.getMessage(), ex);
						}
					}
					return null;
				}
				
			}.execute();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute(Context context, RequestInfo requestInfo) {
		// Does nothing for a null request.
		if (requestInfo != null) {
			// Close Keyboard
			if (ActionBarBuilder.getInstance().isHolo() && ActionBarBuilder.getInstance().getSearchWidget() != null) {
		        // Hides the soft keyboard opened by the action bar's search widget before
		        // navigating.
		        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(ActionBarBuilder.getInstance().getSearchWidget().getWindowToken(), 0);
			}
			
	        String videoUrl = null;
	        // videoUrl is set only for a non-blank videoUri extra, so it stays null when the key
	        // is missing, null or whitespace.
	        if (requestInfo.getExtras().containsKey("videoUri")
					&& requestInfo.getExtras().get("videoUri") != null
					&& requestInfo.getExtras().get("videoUri").trim().length() > 0) {
				videoUrl = "" + requestInfo.getExtras().get("videoUri");
			}
	        
	        Intent intent = IntentFactory.getDefaultIntent();
			// Flags of 0 leave the intent unchanged; a nonzero value replaces its flags.
			if (requestInfo.getFlags() != 0) {
				intent.setFlags(requestInfo.getFlags());
			}
			if (requestInfo != null && requestInfo.getModules() != null) {
				requestInfo.getModules().getRouteId();
				SLTemplateModel template = null;
				FeedStoryModel story = Session.getInstance().getCurrentStory();
				// Looks up the module's template by template id; when none matches it is null,
				// which skips the template action branch below.
				template = Session.getInstance().getConfig().getTemplates()
						.get(requestInfo.getModules().getTemplateId());
				
				boolean isSelectCharacter = "selectCharacter".equalsIgnoreCase(requestInfo.getModules().getRouteId());
				
				// For a detail view of the current story whose template detail type is action, the
				// template's list action decides the navigation instead of a detail screen;
				// character selection is excluded here and handled below.
				if (template != null
						&& SLNavigationLocation.detail.equals(requestInfo.getNavLocation()) // If this is a detail view...
						&& story != null
						&& template.getOptions() != null
						&& SLDetailViewType.action.equals(template.getOptions().getDetailType())
						&& !isSelectCharacter) {
					// Read the template's list action, filled in with the story data
					String actionStr = template.getOptions().getListAction();
					// Fills placeholders in the action with the story's data before the action is
					// inspected.
					actionStr = TemplateParser.getInstance().parse(actionStr, story.getData());
					if (actionStr != null && actionStr.trim().length() > 0 && actionStr.contains("evrorex://pushModule")) {
						actionStr = actionStr.replace("evrorex://pushModule/", "");
						Modules pushedModule = Session.getInstance().getModuleByRouteId(actionStr);
						if (pushedModule != null) {
							requestInfo = new RequestInfo(pushedModule, SLNavigationLocation.unknown);
						}
					} else if (actionStr != null) {
						// Any other non-null action is run by ActionHandler and ends this request;
						// the context must be a BaseActivity.
						ActionHandler.getInstance().handleAction(
								(BaseActivity) context,
								Session.getInstance().getCurrentModule(),
								actionStr);
						return;
					}
				}
				// When the current story's list action starts with the selectCharacter link, this
				// saves the character and drops cached settings for this module. It then points
				// the request at the module named by injectCharIntoModule in the generic
				// dictionary, and only after that finalizes login.
				if (requestInfo.getNavLocation().equals(SLNavigationLocation.detail) && isSelectCharacter) {
					String listAction = Session.getInstance().getCurrentStory().getListAction();
					if (listAction != null && listAction.indexOf("evrorex://selectCharacter/") == 0) {
						// Save Character Settings
						UserHelper.saveCharSettings(Session.getInstance().getCurrentStory());
						// Invalidate cached settings for this module
						AuthHelper.invalidateSettings(requestInfo.getModules());
						// Redirect to the module the character is injected into
						String charModule = (String) requestInfo.getModules().getGenericDictionary().get("injectCharIntoModule");
						Modules injectModule = Session.getInstance().getModuleByRouteId(charModule);
						requestInfo.setModules(injectModule);
						requestInfo.setNavLocation(SLNavigationLocation.unknown);
						
						// Finish Authentication
						AuthHelper.finalizeLogin();
					}
				} else if (requestInfo.getNavLocation().equals(SLNavigationLocation.unknown) && isSelectCharacter) {
					// Replaces any flags set above so the selection screen is not kept in the back
					// stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				} else if (RequestProcessor.ROUTE_MAP.equalsIgnoreCase(requestInfo.getModules().getRouteId())) {
					// In the ps2 app the map route keeps the default intent; otherwise a fresh map
					// intent replaces it and drops any flags set above.
					if (!Session.getInstance().isPs2App()) {
						intent = IntentFactory.getMapActivity();
					}
				} else if (RequestProcessor.ROUTE_NOTEPAD.equalsIgnoreCase(requestInfo.getModules().getRouteId())) {
					// The notepad edits the current story's note, or a new one, of the current module.
					NoteHelper.showNote(context, Session.getInstance().getCurrentModule(), story);
					// Returns so that no activity is started for the notepad route.
					return;
				}
			}
			
			// Lanrodex modules wait for channels to be established; the task takes over navigation.
			if (requestInfo.getModules() != null && "lanrodex".equalsIgnoreCase(requestInfo.getModules().getModuleType())
					&& !WebSocketClient.getInstance().isEstablishedChannels()) {
				// Open the channels first when none are established yet
				LanrodexChannelAsyncTask task = new LanrodexChannelAsyncTask(context, requestInfo);
				// The check and the task both use the request as it may have been retargeted
				// above.
				task.execute();
			} else {
		        SLModuleType moduleType = ConvertHelper.getModuleType(requestInfo.getModules());
		        // A detail view is built inside the current activity unless a video is requested;
		        // with a video, the later branches decide.
		        boolean detail = ActionBarBuilder.getInstance().isDetailView(requestInfo, moduleType)
						&& videoUrl == null;
		        if (detail) {
		        	try {
		                ModuleBuilder
		                        .getInstance()
		                        .build((BaseActivity) context, true, moduleType, requestInfo.getNavLocation(), requestInfo.getModules(),
		                                videoUrl, requestInfo.getKeyName(), requestInfo.getKeyValue());
		            } catch (ABSystemException e) {
		                e.printStackTrace();
		            }
		        } else if (SLModuleType.tiledimage.equals(moduleType)) {
	            	// Tiled image modules open in the map activity
	            	Intent mapIntent = IntentFactory.getMapActivity();
	        		// Only the modules and a detail location are copied into the new request;
	        		// extras, flags and keys are left out.
	        		mapIntent.putExtra(IntentExtraCodes.REQUEST_INFO, new RequestInfo(requestInfo.getModules(), SLNavigationLocation.detail));
	        		context.startActivity(mapIntent);
		        } else if (ActionBarBuilder.getInstance().isHolo()
						&& videoUrl == null
						&& !"ps2map".equalsIgnoreCase(moduleType.toString())) {
			        // On Holo, modules without a video that are not ps2map are also built in place
			        // rather than in a new activity.
			        try {
		                ModuleBuilder
		                        .getInstance()
		                        .build((BaseActivity) context, true, moduleType, requestInfo.getNavLocation(), requestInfo.getModules(),
		                                videoUrl, requestInfo.getKeyName(), requestInfo.getKeyValue());
		            } catch (ABSystemException e) {
		                e.printStackTrace();
		            }
				} else if ("null".equalsIgnoreCase(videoUrl)) {
		        	// Reached when videoUri holds the literal text null, which counts as a video
		        	// above; an alert is shown instead of navigating.
		        	AlertDialog ad = new AlertDialog.Builder(context).create();  
		        	ad.setCancelable(true);
					ad.setMessage("This video cannot be played.");
					ad.setButton(DialogInterface.BUTTON_POSITIVE,
									ConfigHelper.localize("button_ok_message"),
				             new DialogInterface.OnClickListener() {
							     @Override
							     public void onClick(DialogInterface dialog, 
						        		                    int which) {
							    	 dialog.dismiss();
							     }
							});
					ad.show();
				} else {
					// Starts the default intent, or the map intent chosen for the map route, with
					// the request as a Serializable extra; the context must be a BaseActivity.
					intent.putExtra(IntentExtraCodes.REQUEST_INFO, requestInfo);
			    	((BaseActivity) context).addPurgedContext();
			    	context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Rebuilds the module in place with no template, route or channel handling and no key name or
	 * value; requestInfo and its extras must be non-null, and the context must be a BaseActivity.
	 */
	public void refresh(Context context, RequestInfo requestInfo) {
        String videoUrl = null;
        if (requestInfo.getExtras().containsKey("videoUri")
                && requestInfo.getExtras().get("videoUri") != null
                && requestInfo.getExtras().get("videoUri").trim().length() > 0) {
            videoUrl = "" + requestInfo.getExtras().get("videoUri");
        }

        SLModuleType moduleType = ConvertHelper.getModuleType(requestInfo.getModules());
        try {
            ModuleBuilder
                    .getInstance()
                    .build((BaseActivity) context, true, moduleType, requestInfo.getNavLocation(), requestInfo.getModules(),
                            videoUrl, null, null);
        } catch (ABSystemException e) {
            e.printStackTrace();
        }
    }
}
