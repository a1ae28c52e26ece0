package com.evrorex.ui.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.AuthActionSettings;
import com.evrorex.service.config.transfer.AuthFieldSettings;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.AuthAsyncTask;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles display and processing of known auth-related tasks, such as login/registration
 */
public class AuthActivity extends BaseActivity
{
	/**
	 * Clears the auth-shown flag whenever this screen leaves view, so a later auth request can
	 * open it again.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		AuthHelper.setAuthShown(false);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getHoloTheme() {
		return android.R.style.Theme_Holo_Dialog;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public int getDynamicHoloTheme() {
		return android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature (Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.login);
		
		
		final Button continueButton = (Button) findViewById(R.id.continue_button);
		
		try
		{
			// Any failure while reading the extras or building the form lands in the empty catch
			// below, leaving the screen partly built.
			RequestInfo requestInfo = (RequestInfo) getIntent().getExtras().get("requestInfo");
			setAuthMode(requestInfo.getExtras().get("authmode"));
			
			// A missing or blank authmode falls back to the plain login form.
			if( getAuthMode() == null || getAuthMode().trim().length() == 0 ) setAuthMode("login");
			
			boolean prepopulated = populateFields( getAuthMode() );
			
			final Button registerButton = (Button) findViewById(R.id.register_button);
			
			if( AuthHelper.authActionExists("registration") )
			{
				((LinearLayout) findViewById(R.id.register_heading_view)).setVisibility(View.VISIBLE);
				// Switching to registration rebuilds the field list in place, without starting a
				// new screen.
				registerButton.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View view) {
						((ABApplication) getApplication()).playContextMedia( "UI_INTERFACE_LOADOUT_OPEN" );
						setAuthMode("registration");
						((LinearLayout) findViewById(R.id.register_heading_view)).setVisibility(View.GONE);
						populateFields( "registration" );
						
						continueButton.setText( ConfigHelper.localize("register_message") );
					}
				});
				
			}
			else
			{
				registerButton.setVisibility(View.GONE);
			}
			
			final Button forgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);
			
			if( AuthHelper.authActionExists("forgotPassword") )
			{
				((LinearLayout) findViewById(R.id.forgot_password_heading_view)).setVisibility(View.VISIBLE);
				// Same in-place switch as registration, but for the forgot-password fields.
				forgotPasswordButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view) {
						((ABApplication) getApplication()).playContextMedia( "UI_INTERFACE_LOADOUT_OPEN" );
						
						setAuthMode("forgotPassword");
						((LinearLayout) findViewById(R.id.forgot_password_heading_view)).setVisibility(View.GONE);
						populateFields( "forgotPassword" );
						continueButton.setText( ConfigHelper.localize("forgot_password_message") );
					}
				});
			}
			else
			{
				forgotPasswordButton.setVisibility(View.GONE);
			}
				
			
			continueButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					submitAuthForm();
				}
			});
			
			// When every field already has a saved or templated value, the form is sent at once
			// without waiting for a tap.
			if( Session.getInstance().isPs2App() && prepopulated ) {
				submitAuthForm();
			}
		}
		catch( Throwable t )
		{
		}
	}
	
	/**
	 * Checks the required fields, gathers every tagged input into POST params and starts the auth
	 * request for the current mode.
	 */
	private void submitAuthForm()
	{
		ABApplication application = (ABApplication) getApplication();
		application.playContextMedia( "UI_INTERFACE_CERTIFY" );
		
		LinearLayout parentView = (LinearLayout) findViewById(R.id.authbuilder);
		
		// Make sure all fields meet the requirements
		hideLoginPrompt();
		Settings settings = Session.getInstance().getConfig().getSettings();
		
		AuthActionSettings actionSettings = settings.getAuthActionSettings().get(getAuthMode());
				
		CompactMap<String,String> paramMap = new CompactMap<String, String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fields sit one level down: each inflated row is a LinearLayout whose tagged EditText or
		// Spinner holds the form name.
		for( int i = 0; i < parentView.getChildCount(); i++ )
		{
			View view = parentView.getChildAt(i);
			if( view instanceof LinearLayout )
			{
				LinearLayout subParent = (LinearLayout) view;
				for( int j = 0; j < subParent.getChildCount(); j++)
				{
					View subView = subParent.getChildAt(j);
					
					if( subView == null ) continue;
					
					if( subView.getTag() == null ) continue;
					
					String formName = subView.getTag().toString();
					if( formName != null && formName.trim().length() > 0)
					{
						AuthFieldSettings fieldSettings = actionSettings.getField(formName);
						
						if( fieldSettings != null )
						{
							if( subView instanceof EditText )
							{
								// The first empty required field stops the submit, and params
								// gathered before it are dropped.
								if( fieldSettings.isIsRequired() && ((EditText) subView).getText().length() == 0 )
								{
									NotificationHelper.shortToast( "Field " + fieldSettings.getDisplayName() + " is required." );
									showLoginPrompt();
									return;
								}
								
								String value = ((EditText) subView).getText().toString();
								
								params.add( new BasicNameValuePair( formName, value ) );
								paramMap.add(formName, value);
								
								// Each submitted value is stored so that populateFields can offer
								// it next time.
								AuthHelper.encryptDefaultAuthValue(formName, value);
							}
							else if( subView instanceof Spinner )
							{
								SpinnerOption option = (SpinnerOption) ((Spinner) subView).getSelectedItem();
								
								if( option != null )
								{
									String value = option.getKey();
									params.add( new BasicNameValuePair( formName, value ) );
									paramMap.add(formName, value);
									
									AuthHelper.encryptDefaultAuthValue(formName, value);
								}
							}
						}
					}
				}
			}
		}
		
		// For the CASCookie type with nid "3", the request is sent to a different URL and only
		// username, password and a return URL are posted.
		if( Session.getInstance().isPs2App() && "CASCookie".equalsIgnoreCase(actionSettings.getAuthType()) && "3".equalsIgnoreCase(paramMap.get("nid")) )
		{
			// This changes the shared settings object, so later submits in this mode also use this
			// URL.
			actionSettings.setUrl("https://store.playstation.com/j_acegi_external_security_check?target=/external/loginDefault.action");
			
			// Overwrite params
			params = new ArrayList<NameValuePair>();
			params.add( new BasicNameValuePair( "j_username", paramMap.get("username") ) );
			params.add( new BasicNameValuePair( "j_password", paramMap.get("password") ) );
			params.add( new BasicNameValuePair( "returnURL", "https://players.dcuniverseonline.com/j_spring_psn_security_check" ) );
		}
		
		// Start process to POST form/credential data
		new AuthAsyncTask(this, actionSettings, params,  "login_register").execute();
	}

	public void hideLoginPrompt() {
		setVisible(false);
    }

    public void showLoginPrompt() {
    	setVisible(true);
    }
    
    /**
     * Rebuilds the form for the given mode and returns true only if every field got a non-blank
     * default value. An empty field list also returns true.
     */
    public boolean populateFields(String authMode) {
    
    	Settings settings = Session.getInstance().getConfig().getSettings();
    	AuthActionSettings actionSettings = settings.getAuthActionSettings().get( authMode );
    	
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout parentView = (LinearLayout) findViewById(R.id.authbuilder);
		parentView.removeAllViews();
		
		boolean prepopulated = true;
		
		boolean requestedFocus = false;
		
		for( AuthFieldSettings fieldSettings : actionSettings.getFields() ) {
			
			// A stored value wins, and the configured template default is used only when no stored
			// value exists.
			String defaultValue = AuthHelper.decryptDefaultAuthValue( fieldSettings );
			if (defaultValue == null || defaultValue.trim().length() == 0) {
				TemplateParser.getInstance().parse(fieldSettings.getDefaultValue(), settings.getGenericDictionary());
				defaultValue = TemplateParser.getInstance().parse(fieldSettings.getDefaultValue(), settings);
			}
			
			if( defaultValue == null || defaultValue.trim().length() == 0 ) {
				prepopulated = false;
			}
			
			// TextPicker fields show a spinner, and every other type uses the text box from the
			// same layout.
			if( fieldSettings.getType() == AuthFieldSettings.AuthFieldType.TextPicker )
			{
				View child = inflater.inflate(R.layout.authfield, null);
	
				TextView textView = (TextView) child.findViewById(R.id.textLabel);
				textView.setText( ConfigHelper.localize(fieldSettings.getDisplayName()) + ( fieldSettings.isIsRequired() ? "*" : "" ) );
				
				final Spinner spinner = (Spinner) child.findViewById(R.id.spinner);
				final EditText editText = (EditText) child.findViewById(R.id.edit_text);
			
				spinner.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				
				spinner.setTag(fieldSettings.getFormName());
				
				// Possible values are comma-separated "label|key" pairs. For example, "PC|1,PS3|3"
				// gives keys "1" and "3". An entry without a "|" is skipped.
				String[] possibleValues = fieldSettings.getPossibleValues().split("\\,");
				
				ArrayList<SpinnerOption> spinnerOptions = new ArrayList<SpinnerOption>();
				for( String possibleValue : possibleValues )
				{
					String[] vals = possibleValue.split("\\|");
					if( vals.length > 1 )
					{
						spinnerOptions.add( new SpinnerOption(vals[1], vals[0]) );
					}
				}
				
				spinner.setPrompt("Select...");
				spinner.setAdapter( new SpinnerOptionAdapter(spinnerOptions, this) );
				
				// The default is matched against option keys, not labels. If nothing matches, the
				// spinner keeps its first item.
				if( defaultValue != null && defaultValue.trim().length() > 0 )
				{
					for( SpinnerOption option : spinnerOptions )
					{
						if (option.getKey().equals(defaultValue)) {
							spinner.setSelection(spinnerOptions.indexOf(option), true);
							break;
						}
					}
				}
				
				parentView.addView(child);
			}
			else
			{
				View child = inflater.inflate(R.layout.authfield, null);
				
				TextView textView = (TextView) child.findViewById(R.id.textLabel);
				textView.setText( ConfigHelper.localize(fieldSettings.getDisplayName()) + ( fieldSettings.isIsRequired() ? "*" : "" ) );
				
				EditText editText = (EditText) child.findViewById(R.id.edit_text);
				editText.setHint( ConfigHelper.localize(fieldSettings.getDisplayName()) + ( fieldSettings.isIsRequired() ? "*" : "" ));
				editText.setTag(fieldSettings.getFormName());
				switch( fieldSettings.getType() )
				{
					case Password:
						// The input is masked.
						editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
						// Only the first visible text or password field takes focus.
						if( !requestedFocus ) {
							requestedFocus = true;
							editText.requestFocus();
						}
						break;
					case TextField:
						editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
						if( !requestedFocus ) {
							requestedFocus = true;
							editText.requestFocus();
						}
						break;
					case CheckBox:
					case Hidden:
						// Hidden and CheckBox rows stay in the layout at 1x1, so their tagged
						// EditText is still found and submitted.
						child.setVisibility(View.INVISIBLE);
						child.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
						break;
				}
				
				editText.setText(defaultValue);
				
				parentView.addView(child);
			}
		}
		
		return prepopulated;
    }

	@Override
	public boolean callBack(String intent, Modules module, Object data,
			String dataType) {

		// The screen closes only after the base class reports that it processed the result.
		boolean processed = super.callBack(intent, module, data, dataType);
		
		if( processed )
		{
			finish();
		}
		
		return processed;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Handle when the back key is pressed
	    boolean eventProcessed = false;
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	        // Go to the default screen immediately
	        Intent mainIntent = IntentFactory.getDefaultIntent();
	        // NEW_TASK is set because this screen finishes before the default screen starts.
	        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        finish();
	        startActivity(mainIntent);
	        eventProcessed = true;
	    } else {
	    // Let the system handle all other key events
	        eventProcessed =  super.onKeyDown(keyCode, event);
	    }
	    return eventProcessed;
	}
}
