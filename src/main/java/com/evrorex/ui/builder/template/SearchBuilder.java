/*
 * Wires up search UI for feed modules: an inline search box with up to five preset buttons, a
 * free-text prompt that turns the input into a feed URL and requests it, and a filter prompt that
 * tags the current feed with the input and re-lists it. The inline box shares one SearchListener
 * among the text field, the Enter key and every button, and each button passes only its slot
 * number. Both prompts change the passed Modules object before acting on it, so the values they
 * set stay on that object after the dialog closes.
 */
package com.evrorex.ui.builder.template;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evrorex.R;
import com.evrorex.service.config.FeedAsyncTask;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.SLTemplateOptionsModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.GenericFeedListAdaptor;
import com.evrorex.ui.builder.module.GenericFeedListRefreshListener;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.AlertBuilder;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.search.SearchButtonListener;
import com.evrorex.ui.search.SearchListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchBuilder implements ImageNames
{
    /**
     * Eagerly created shared instance returned by getInstance; the builder keeps no other state,
     * so one instance serves every caller.
     */
    private static SearchBuilder instance = new SearchBuilder();
    
    /**
     * Optional keys in the module's generic dictionary; when present, their values replace the
     * localized title and message of the filter prompt.
     */
    private static final String FIRST_NO_RESULTS_TEXT = "firstNoResultsText";
    private static final String PLACEHOLDER_TEXT = "placeholderText";
    /**
     * Both prompts reject input shorter than this: "a" is refused and "ab" accepted. Length is
     * measured before trimming, so two spaces pass the check.
     */
    private static final int MIN_SEARCH_LENGTH = 2;
    
    protected SearchBuilder()
    {
    }
    
    public static SearchBuilder getInstance()
    {
        return instance;
    }
    
    private Button createButton(BaseActivity baseActivity, String text)
    {
    	Button button = new Button(baseActivity);
    	
    	button.setText(text);
    	
    	return button;
    }
    
    public void build(GenericFeedListAdaptor genericFeedAdaptor, BaseActivity baseActivity,  Modules modules, SLTemplateOptionsModel options, LinearLayout searchLayout) throws ABSystemException
    {
    	// Feed-search modules get no inline search box; every other module type, compared
    	// case-insensitively with the enum name, is wired up below.
    	if(!modules.getModuleType().equalsIgnoreCase(SLModuleType.feedsearch+""))
    	{
    		EditText searchEditText = (EditText)searchLayout.findViewById(R.id.genericfeed_searchBox);
    	
    		searchEditText.setHint("Search " + modules.getTabTitle());
  
    		// One listener drives filtering: it gets text and focus changes here, and each preset
    		// button below reuses it.
    		final SearchListener searchListener = new SearchListener(genericFeedAdaptor, searchEditText, baseActivity);
    		
    		searchEditText.addTextChangedListener(searchListener);
    		searchEditText.setOnFocusChangeListener(searchListener);
    	
    		// Any Enter key event toggles the search UI through the listener's activity and is
    		// reported as handled.
    		searchEditText.setOnKeyListener(new View.OnKeyListener()
    		{
    			public boolean onKey(View view, int keyCode, KeyEvent event)
    			{
    				boolean retVal = false;
    		
    				if(keyCode == KeyEvent.KEYCODE_ENTER)
    				{
    					searchListener.getBaseActivity().toggleSearch();
    			
    					retVal = true;
    				}
    		
    				return retVal;
    			}
    		});
    	
    		LinearLayout searchButtonHolder = (LinearLayout)searchLayout.findViewById(R.id.genericfeed_searchButtonHolder);
    	
    		// Cleared first, so calling build again on the same layout does not stack a second set
    		// of buttons.
    		searchButtonHolder.removeAllViews();
    	
    		String [] buttonsArray = new String[]{};
    	
    		if(options != null)
    		{
    			buttonsArray = 	new String[] 
    					{
    						options.getSearchTitle1(), options.getSearchTitle2(), options.getSearchTitle3(), options.getSearchTitle4(), options.getSearchTitle5()
    					};
    		}
    	
    		List<String> buttonsList = Arrays.asList(buttonsArray);
    	
    		// 1-based slot number handed to each SearchButtonListener; it advances for blank
    		// titles too, so a title in the fourth slot keeps position 4 even when slots 2 and 3
    		// are empty.
    		int searchPosition = 1;
    	
    		for(String button : buttonsList)
    		{
    			if(!ConvertHelper.isEmpty(button))
    			{
    				Button buttonWidget = createButton(baseActivity, button);
    			
    				searchButtonHolder.addView(buttonWidget);
    			
    				buttonWidget.setSoundEffectsEnabled(false);
    			
    				buttonWidget.setOnClickListener(new SearchButtonListener(searchListener, searchPosition));
    			}
    		
    			searchPosition++;
    		}
    	}
    }
    
    @SuppressLint("DefaultLocale")
	public void buildPrompt(final BaseActivity baseActivity, final Modules subModule) 
	{		
    	// Cleared up front, so a cancelled or rejected prompt leaves the module with an empty feed
    	// URL rather than a previous search.
    	subModule.setFeedUrl("");
    	
    	final EditText input = new EditText(baseActivity);
    	
		// Both buttons dismiss the dialog and refresh the action bar; only OK with enough
		// characters builds a feed URL and issues a request.
		final AlertDialog dialog = new AlertDialog.Builder(baseActivity)
			.setTitle(ConfigHelper.localize("search_message"))
			.setMessage(ConfigHelper.localize("enter_terms_to_begin_search_message"))
			.setView(input)
			.setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
			    	
					// check for minimum length
					if (input.getText().toString().length() < SearchBuilder.MIN_SEARCH_LENGTH)
					{
						// Too short: a message box is shown and the dialog still closes below, so
						// nothing is requested and the feed URL stays empty.
						String message = ConfigHelper.localize("search_term_too_short_message");
						AlertBuilder.messageBox(baseActivity, message);									
					} 
					else
					{
						NotificationHelper.longToast(ConfigHelper.localize("searching_message"));
					
						// The search URL template comes from the module's dictionary, and its
						// {{query}} placeholder is replaced by the URL-encoded input; for example,
						// a template ending in q={{query}} with input Fox and FORCE_LOWERCASE set
						// to "true" ends in q=fox.
						String query = (String) subModule.getGenericDictionary().get(FeedAsyncTask.FEED_SEARCH_URL);
						String queryValue = input.getText().toString();
							
						String forceLowerCase = (String) subModule.getGenericDictionary().get(FeedAsyncTask.FORCE_LOWERCASE);
							
						// Only the string "true", in any case, turns on lowercasing; a missing key
						// leaves the input as typed.
						if ("true".equalsIgnoreCase(forceLowerCase))
						{
							queryValue = queryValue.toLowerCase();
						}
						
						// URL encode the query parameter value
						query = query.replace("{{query}}", ABUrlEncoder.encode(queryValue));
						
						subModule.setFeedUrl(query);
									
						// The keyword is stored hex-encoded from the raw input, not from the
						// lowercased value used in the URL.
						subModule.getGenericDictionary().put(FeedAsyncTask.FEED_SEARCH_KEYWORD, encodeString(input.getText().toString()));
						// After this the module type is genericfeed, so it no longer matches the
						// feedsearch check in build.
						subModule.setModuleType(SLModuleType.genericfeed.toString());
						RequestProcessor.getInstance().request(baseActivity, new RequestInfo(subModule, SLNavigationLocation.unknown));
					}
					dialog.dismiss();
					
					baseActivity.refreshActionBar();
				}
		}).setNegativeButton(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				((ABApplication)baseActivity.getApplication()).playContextMedia("UI_MENU_BACK");
						
				dialog.dismiss();
						
				baseActivity.refreshActionBar();
			}
		}).create();
								
		try
		{
			// Keeps the soft keyboard up with focus in the input; any failure in getting the
			// window or showing the dialog is swallowed, so the prompt may simply not appear.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					
			input.requestFocus();
					
			dialog.show();
				
			baseActivity.refreshActionBar();
		}
		catch(Throwable tr)
		{
		}
	}
    
    // Hex-encodes the low byte of each character
    private String encodeString(String input) 
	{
		  StringBuffer result = new StringBuffer();
		  
		  for (int i = 0; i < input.length(); i++) 
		  {
			  // The cast to byte keeps only the low 8 bits, and toHexString drops leading zeros:
			  // 'A' (65) gives "41", 'é' (233) gives "e9", and a tab (9) gives just "9".
			  result.append(Integer.toHexString(0xFF & ((byte)input.charAt(i))));
		  }
		  
		  return result.toString();
	}  
	
	public void buildFilterPrompt(final BaseActivity baseActivity, final Modules subModule) 
	{	
		// Dialog body: the search text field above a spinner of searchable fields.
		LinearLayout linearLayout = new LinearLayout(baseActivity);
		
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
	    final EditText input = new EditText(baseActivity);
	    
	    linearLayout.addView(input);
	    
	    // Looked up by the module's template id; a missing template or missing options leave both
	    // arrays empty and the spinner without entries.
	    final SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(subModule.getTemplateId());
	    
	    ArrayList<SearchFieldEntry> searchFieldEntries = new ArrayList<SearchFieldEntry>();
	    
	    //valid options
	    String[] buttonsArray = new String[]{};
	    
	    if(templateModel != null && templateModel.getOptions() != null)
	    {
	    	buttonsArray = new String[] {
	    			templateModel.getOptions().getSearchTitle1(), templateModel.getOptions().getSearchTitle2(), templateModel.getOptions().getSearchTitle3(), templateModel.getOptions().getSearchTitle4(), templateModel.getOptions().getSearchTitle5()
	    		};
	    }
	    
	    //valid field names
	    String[] templateArray = new String[]{};
	    
	    if(templateModel != null && templateModel.getOptions() != null)
	    {
	    	templateArray = new String[] {
	    			templateModel.getOptions().getSearchField1(), templateModel.getOptions().getSearchField2(), templateModel.getOptions().getSearchField3(), templateModel.getOptions().getSearchField4(), templateModel.getOptions().getSearchField5()
	    		};
	    }
	    
	    // Titles and field names are parallel five-slot arrays; an entry is made only for a
	    // non-blank title and takes its 0-based slot as id, so titles in slots two and four give
	    // ids 1 and 3, unlike the 1-based positions in build.
	    for(int i = 0; i < buttonsArray.length; i++)
	    {
	    	if(buttonsArray[i] != null && buttonsArray[i].trim().length() > 0)
	    	{
	    		searchFieldEntries.add(new SearchFieldEntry(i, buttonsArray[i].trim(), templateArray[i].trim()));
	    	}
	    }
	   
	    final Spinner spinner = new Spinner(baseActivity);
	   
	    spinner.setPrompt("Search by...");
	   
	    spinner.setAdapter(new SearchFieldSpinnerAdapter(searchFieldEntries, baseActivity));
	    
	    linearLayout.addView(spinner);
	    
	    final AlertDialog dialog = new AlertDialog.Builder(baseActivity)			
	    	.setTitle(
	    		subModule.getGenericDictionary().containsKey(PLACEHOLDER_TEXT)
	    		? (String)subModule.getGenericDictionary().get(PLACEHOLDER_TEXT)
	    		: ConfigHelper.localize("search_message")
	    	)
	    	.setMessage(
	    		subModule.getGenericDictionary().containsKey(FIRST_NO_RESULTS_TEXT)
	    		? (String)subModule.getGenericDictionary().get(FIRST_NO_RESULTS_TEXT)
	    		: ConfigHelper.localize("enter_terms_to_begin_search_message")
	        )
	    	.setView(linearLayout)
	    	.setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int whichButton) 
	    		{
	    			if (input.getText().toString().length() < SearchBuilder.MIN_SEARCH_LENGTH)
	    			{
	    				String message = "";
	    		
						// When the session reports isPs2App, the message asks for a character name
						// instead of a longer search term.
						if(Session.getInstance().isPs2App())
						{
							message = ConfigHelper.localize("char_name_required_message");							
						}
						else
						{
							message = ConfigHelper.localize("search_term_too_short_message");
						}
	   
	    				AlertBuilder.messageBox(baseActivity, message);									
	    			} 
	    			else
	    			{
	    				// Reset to -1 first, so with no spinner selection the module carries no
	    				// tagged field from an earlier search.
	    				subModule.setTaggedFieldId(-1);
	    		
	    				if(spinner.getSelectedItem() != null)
	    				{
							String searchField = TemplateParser.getInstance().parse(((SearchFieldEntry)spinner.getSelectedItem()).getText(), Session.getInstance().getLocalization().getValues());
					
							NotificationHelper.shortToast(ConfigHelper.localize("searching_message") + searchField + "...");
						
							subModule.setTaggedFieldId(((SearchFieldEntry)spinner.getSelectedItem()).getId());		    				
	    				}
	    				
	    				// Filter built from the trimmed, lowercased input: "  Red Fox " gives
	    				// STORY TAGGED 'red fox'.
	    				subModule.setFeedFilter("STORY TAGGED '" + input.getText().toString().trim().toLowerCase() + "'");
	    				
	    				InlineAsyncTask asyncTask = new InlineAsyncTask() 
	    				{
	    					private ProgressDialog progressDialog;
	    		
	    					@Override
	    					protected void onPreExecute() 
	    					{
	    						super.onPreExecute();
	    		
	    						try
	    						{ 
	    							// Created once per task and styled by whether the action bar
	    							// is Holo; it cannot be cancelled by the user, and failures
	    							// while showing it are swallowed.
	    							if (progressDialog == null) 
	    							{
	    								if(ActionBarBuilder.getInstance().isHolo())
	    								{
	    									progressDialog = new ProgressDialog(baseActivity);
	    								}
	    								else
	    								{
	    									progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
	    								}
	    			    	
	    								progressDialog.setMessage(ConfigHelper.localize("searching_message"));
	    								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    								progressDialog.setCancelable(false);
	    			    	
	    								progressDialog.getWindow().setGravity(Gravity.CENTER);
	    							}
	    							progressDialog.show();
	    						} catch (Throwable tr) {}
	    					}
	    		
	    					@Override
	    					protected Object doInBackground( Void... arg0) 
	    					{
	    						// Starts from the session's unfiltered feed rather than the list
	    						// currently on screen.
	    						FeedInfo feedInfo =	Session.getInstance().getUnfilteredFeedInfo();
	    		    				
	    						try
	    						{
	    	    	    			// Rebuild every story from the template, since the list is filtered below.
	    	    	    			for(FeedStoryModel fs : feedInfo.getStories())
	    	    	    			{
	    	    	    				TemplateBuilder.getInstance().fillStory(fs, templateModel);
	    	    	    			}
	    	    	    			
	    		    				// StoryParser receives the module, which now carries the
	    		    				// filter and tagged field id set above; on ABSystemException
	    		    				// the stack trace is printed and the feed from the session is
	    		    				// returned instead.
	    		    				feedInfo = StoryParser.getStories(subModule, feedInfo, templateModel, baseActivity);
	    						}
	    						catch (ABSystemException e)
	    						{
	    							e.printStackTrace();
	    						}
	    	  				
	    						return feedInfo;
	    					}
	    		
	    					@Override
	    					protected void onPostExecute( Object result) 
	    					{
	    						if (progressDialog != null) 
	    						{
	    							try
	    							{
	    								progressDialog.dismiss();
	    							}
	    							catch(Throwable tr) {}
	    						}
	    	
	    						// The result is shown by replacing the list adapter; if the
	    						// activity has no genericfeed list view, the result is dropped.
	    						PullToRefreshListView mListView = (PullToRefreshListView) baseActivity.findViewById(R.id.genericfeed_ListView);
	    		    			
	    						if (mListView != null) 
	    						{
	    							// Ends any running pull-to-refresh state, then binds a new
	    							// refresh listener for this module before the new adapter is
	    							// set.
	    							mListView.onRefreshComplete();
	    												
	    							mListView.setOnRefreshListener(new GenericFeedListRefreshListener(baseActivity, subModule, SLNavigationLocation.unknown, null, null));
	    							
	    							GenericFeedListAdaptor genericFeedAdaptor = new GenericFeedListAdaptor(baseActivity, subModule, (FeedInfo) result, false, baseActivity.getDecorView(), SLNavigationLocation.list);
	    							
	    							mListView.setAdapter(genericFeedAdaptor);	    						}
	    					}
	    				};
	    				
	    				asyncTask.execute();
	    			}
	    		}
	    	}).setNegativeButton(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() 
	    	{
	    		public void onClick(DialogInterface dialog, int whichButton) 
	    		{
	    			((ABApplication)baseActivity.getApplication()).playContextMedia("UI_MENU_BACK");
	        				
	    			dialog.dismiss();
	        				
	    			baseActivity.refreshActionBar();
	    		}
	    	}).create();
	        
		try
		{
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				
	    	input.requestFocus();
				
			dialog.show();
		
			baseActivity.refreshActionBar();
		}
		catch(Throwable tr)
		{
		}
	}
}
