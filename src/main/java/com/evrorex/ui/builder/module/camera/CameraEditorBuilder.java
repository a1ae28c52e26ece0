/*
 * Builds and shows a modal camera settings dialog that edits a caller-supplied answers map. Vendor
 * and model choices come from the session's camera lookup feed, grouped into sorted per-vendor
 * model lists, while the text, port and password fields are seeded from the map's stored values.
 * Each enabled field writes its default into the map and is rendered by a QuestionHelper builder
 * that receives the same map. A vendor selection listener rewrites the model choices and answers.
 * Done checks the required fields in the map before calling the completion callback, and Delete
 * passes the id to the delete callback.
 */
package com.evrorex.ui.builder.module.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.SLSurveyQuestionModel;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.QuestionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraEditorBuilder {
	
	/**
	 * Key of the lookup feed that lists camera models; each story is read for a VENDOR and a MODEL
	 * entry.
	 */
	public static final String FEED_CAMERA_MODELS = "cameraModels";
	/**
	 * These keys double as question ids, so form values are stored in the answers map under these
	 * names.
	 */
	public static final String NAME				  = "name";
	public static final String HOST				  = "host";
	public static final String PORT				  = "port";
	public static final String USERNAME			  = "username";
	public static final String PASSWORD			  = "password";
	public static final String VENDOR			  = "vendor";
	public static final String MODEL			  = "model";
	
	/**
	 * Called from Done only after every enabled required field is non-blank; gets the map the form
	 * edited and the id the dialog was opened with.
	 */
	public interface OnComplete{
		public void complete(BaseActivity baseActivity, Map<String, Object> answers, String modelName);
	}
	
	/**
	 * Called from Delete with the dialog's id; that button is offered only when the id is
	 * non-blank and this callback is non-null.
	 */
	public interface OnDelete{
		public void delete(BaseActivity baseActivity, String name);
	}	
		
	/**
	 * answers is read for defaults and then written in place, so the caller's map also holds
	 * values from a cancelled dialog. uniqueId controls whether Delete appears and is passed
	 * unchanged to both callbacks.
	 */
	public static void showEditDialog(final BaseActivity baseActivity, final Map<String,Object> answers, final String uniqueId, final OnComplete onComplete, final OnDelete onDelete){
		
		// With no feed, cameras and vendors stay empty, the vendor default is the stored value or
		// blank, and the model field stays disabled.
		FeedInfo info = Session.getInstance().getLookupFeedInfo().get(FEED_CAMERA_MODELS);
		// Maps a vendor name to its model names. A list is created only when a model is added, so
		// no list is ever empty; the vendor listener relies on this when it calls get(0).
		final HashMap<String, ArrayList<String>> cameras = new HashMap<String, ArrayList<String>>();
		
		if(info != null){
			
			for( FeedStoryModel story : info.getStories()){
				// Stories with a missing or blank vendor, or a missing or blank model, are
				// skipped.
				if(story.getData().get(VENDOR) == null || story.getData().get(VENDOR).toString().trim().length() == 0)
					continue;
				
				if(story.getData().get(MODEL) == null || story.getData().get(MODEL).toString().trim().length() == 0)
					continue;
				
				// The vendor is trimmed, so " X " and "X" share one list. The model is stored
				// untrimmed, and a repeated model appears twice.
				String vendor = story.getData().get(VENDOR).toString().trim();
				ArrayList<String> list = cameras.get(vendor);
				
				if(list == null){
					list = new ArrayList<String>();
					cameras.put(vendor, list);
				}
				
				list.add(story.getData().get(MODEL).toString());
			}
		}
		
		// Model lists use natural String order, which is case-sensitive: "Zx" sorts before "ax".
		for(String key : cameras.keySet())
			Collections.sort(cameras.get(key));
		
		// The two names looked up here are pulled out, the rest are sorted, and both are put back
		// at the front. The name looked up first ends at index 0 and the other at index 1.
		// Example: {Delta, second name, Alpha, first name} becomes first, second, Alpha, Delta. A
		// match must be exact, including case.
		ArrayList<String> vendors = new ArrayList<String>(cameras.keySet());
		int vivotek = vendors.indexOf("Vivotek");
		int zavio = vendors.indexOf("Zavio");
		
		if(vivotek != -1) vendors.remove("Vivotek");
		if(zavio != -1) vendors.remove("Zavio");
		
		Collections.sort(vendors);
		
		if(zavio != -1) vendors.add(0, "Zavio");
		if(vivotek != -1) vendors.add(0, "Vivotek");
		
		ScrollView scroll = new ScrollView(baseActivity);
		scroll.setPadding(5, 5, 5, 5);		
		LinearLayout linearLayout		 = new LinearLayout(baseActivity);
		
		scroll.setBackgroundColor(Color.WHITE);
		scroll.addView(linearLayout);		
		linearLayout.setOrientation(LinearLayout.VERTICAL);		
		
		List<SLSurveyQuestionModel> formFields = new ArrayList<SLSurveyQuestionModel>();		
		
		
		// Each default is the stored answer, or blank when there is none. The type picks a builder
		// in the switch below: 4 short text, 8 number, 100 password, 5 drop-down.
		SLSurveyQuestionModel nameField = new SLSurveyQuestionModel();
		nameField.setDefaultAnswer(answers.get(NAME) == null ? "" : answers.get(NAME).toString());
		nameField.setQuestionId(NAME);
		nameField.setQuestionType(4);
		nameField.setDisabled(false);
		nameField.setText("Name");
		nameField.setRequired(true);
		formFields.add(nameField);
		
		SLSurveyQuestionModel hostField = new SLSurveyQuestionModel();
		hostField.setDefaultAnswer(answers.get(HOST) == null ? "" : answers.get(HOST).toString());
		hostField.setQuestionId(HOST);
		hostField.setQuestionType(4);
		hostField.setDisabled(false);
		hostField.setText("Host or IP Address");
		hostField.setRequired(true);
		formFields.add(hostField);
		
		SLSurveyQuestionModel portField = new SLSurveyQuestionModel();
		portField.setDefaultAnswer(answers.get(PORT) == null ? "" : answers.get(PORT).toString());
		portField.setQuestionId(PORT);
		portField.setQuestionType(8);
		portField.setDisabled(false);
		portField.setText("Port");
		portField.setRequired(true);
		formFields.add(portField);
		
		SLSurveyQuestionModel usernameField = new SLSurveyQuestionModel();
		usernameField.setDefaultAnswer(answers.get(USERNAME) == null ? "" : answers.get(USERNAME).toString());
		usernameField.setQuestionId(USERNAME);
		usernameField.setQuestionType(4);
		usernameField.setDisabled(false);
		usernameField.setText("Username");
		// Username and password are optional, so Done accepts them blank.
		usernameField.setRequired(false);
		formFields.add(usernameField);
		
		SLSurveyQuestionModel passwordField = new SLSurveyQuestionModel();
		passwordField.setDefaultAnswer(answers.get(PASSWORD) == null ? "" : answers.get(PASSWORD).toString());
		passwordField.setQuestionId(PASSWORD);
		passwordField.setQuestionType(100);
		passwordField.setDisabled(false);
		passwordField.setText("Password");
		passwordField.setRequired(false);
		formFields.add(passwordField);
		
		// The stored vendor is used if present, else the first vendor in the ordered list, else
		// blank when the feed gave no vendors.
		String defaultVendor = answers.get(VENDOR) == null ? (vendors.size() > 0 ? vendors.get(0) : "") : answers.get(VENDOR).toString();
		// A stored vendor is matched to the feed ignoring case. One not in the feed falls back to
		// the first vendor, and its stored model is dropped.
		boolean vendorMatched = cameras.get(defaultVendor) != null;
		if(!vendorMatched){
			for(String v : vendors){
				if(v.equalsIgnoreCase(defaultVendor.trim())){
					defaultVendor = v;
					vendorMatched = true;
					break;
				}
			}
			if(!vendorMatched && vendors.size() > 0)
				defaultVendor = vendors.get(0);
		}
		SLSurveyQuestionModel vendorField = new SLSurveyQuestionModel();
		vendorField.setDefaultAnswer(defaultVendor);
		vendorField.setQuestionId(VENDOR);
		vendorField.setQuestionType(5);
		vendorField.setDisabled(false);
		vendorField.setText("Vendor");
		vendorField.setRequired(true);		
		vendorField.setValidAnswers(vendors);
		formFields.add(vendorField);
		
		SLSurveyQuestionModel modelField = new SLSurveyQuestionModel();
		// A stored model is kept even if it is not in the vendor's list; only a blank default is
		// replaced by the vendor's first model.
		modelField.setDefaultAnswer(answers.get(MODEL) == null || !vendorMatched ? "" : answers.get(MODEL).toString());
		modelField.setQuestionId(MODEL);
		modelField.setQuestionType(5);
		// The field starts disabled and is enabled only when the default vendor has models. A
		// disabled field is not built, not written to answers and not validated. With no model
		// spinner, the vendor listener is never attached.
		modelField.setDisabled(true);
		if(defaultVendor.trim().length() > 0 && cameras.get(defaultVendor) != null && cameras.get(defaultVendor).size() > 0){		
			modelField.setDisabled(false);
			modelField.setValidAnswers(cameras.get(defaultVendor));
			
			if(modelField.getDefaultAnswer().trim().length() == 0){
				modelField.setDefaultAnswer(cameras.get(defaultVendor).get(0));
			}
		}
		modelField.setText("Model");
		modelField.setRequired(true);
		formFields.add(modelField);
		
		
		Spinner vendorSpinner = null;
		Spinner modelSpinner = null;
		SLSurveyQuestionModel vendor = null;
		SLSurveyQuestionModel model = null;
		
		
		// Maps each field to its container so Done can move focus to the first empty required
		// field.
		final HashMap<SLSurveyQuestionModel, LinearLayout> questionViews = new HashMap<SLSurveyQuestionModel,LinearLayout>();		
		
		for(SLSurveyQuestionModel question: formFields){
			
			// Each enabled field's default is copied into answers before its builder runs. This
			// overwrites what the caller stored, so the builders and validation start from the
			// same values.
			if(question.isDisabled()){
				continue;			
			}
			
			//Setup nested layout
			answers.put(question.getQuestionId(), question.getDefaultAnswer());				
			LinearLayout nestedLayout = new LinearLayout(baseActivity);
			questionViews.put(question, nestedLayout);
			
			nestedLayout.setHorizontalGravity(Gravity.CENTER);
			nestedLayout.setOrientation(LinearLayout.VERTICAL);
			
			//Add title
			TextView titleTextView = new TextView(baseActivity);
			titleTextView.setText(question.getText());
			titleTextView.setPadding(5, 5, 5, 5);
			titleTextView.setTextColor(Color.BLACK);
			nestedLayout.addView(titleTextView);
			
			// The type chooses which QuestionHelper builder adds an input to nestedLayout; a type
			// not listed adds only the title.
			switch(question.getQuestionType()){
				case 2:
					QuestionHelper.buildStars(baseActivity, answers, question, nestedLayout);
					break;
				case 1:
					QuestionHelper.buildLongAnswer(baseActivity, answers, question, nestedLayout);
					break;
				case 4:
					QuestionHelper.buildShortAnswer(baseActivity, answers, question, nestedLayout);
					break;
				case 6:
					QuestionHelper.buildSwitch(baseActivity, answers, question, nestedLayout);
					break;
				case 8:
					QuestionHelper.buildNumberAnswer(baseActivity, answers, question, nestedLayout);
					break;
				case 7:
					QuestionHelper.buildDateTimePicker(baseActivity, answers, question, nestedLayout);
					break;
				case 5:
					Spinner spinner = QuestionHelper.buildDropDownList(baseActivity, answers, question, nestedLayout);
					
					if(VENDOR.equalsIgnoreCase(question.getQuestionId())){
						vendor = question;
						vendorSpinner = spinner;
					}
					else if(MODEL.equalsIgnoreCase(question.getQuestionId())){
						model = question;
						modelSpinner = spinner;
					}
					
					break;
				case 10:
					QuestionHelper.buildMultipleChoice(baseActivity, answers, question, nestedLayout);
					break;
				case 3:
				case 9:
					QuestionHelper.buildSlider(baseActivity, answers, question, nestedLayout);
					break;
				case 100:
					QuestionHelper.buildPassword(baseActivity, answers, question, nestedLayout);
					break;		
			}
			
			linearLayout.addView(nestedLayout);
		}
		
		// The spinners are linked only when both exist, that is, when the default vendor had
		// models.
		if(vendorSpinner != null && modelSpinner != null){
			final Spinner finalVendorSpinner = vendorSpinner;
			final Spinner finalModelSpinner = modelSpinner;
			final SLSurveyQuestionModel finalVendor = vendor;
			final SLSurveyQuestionModel finalModel = model;
			
			vendorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Android can report a selection when the spinner is first laid out. Skipping
					// a name equal to the vendor already in answers keeps the stored or default
					// model. Only a real vendor change loads that vendor's sorted models and
					// resets the model answer to the first entry.
					String name = (String)finalVendorSpinner.getSelectedItem();
					
					if(!name.equalsIgnoreCase((String)answers.get(finalVendor.getQuestionId()))){
						ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_dropdown_item, cameras.get(name));
						finalModelSpinner.setAdapter(modelAdapter);
						finalModelSpinner.setEnabled(true);						
						
						finalModel.setValidAnswers(cameras.get(name));
						answers.put(finalModel.getQuestionId(), cameras.get(name).get(0));
						// The vendor answer is written last and is taken by position from the
						// vendor question's valid answers, so that list must stay in the spinner's
						// item order.
						answers.put(finalVendor.getQuestionId(), finalVendor.getValidAnswers().get(position));
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// With nothing selected, the model list is emptied and disabled and the model
					// answer is blanked. The model is required and still enabled, so Done then
					// fails on it.
					ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
					finalModelSpinner.setAdapter(modelAdapter);
					finalModelSpinner.setEnabled(false);
					
					finalModel.setValidAnswers(new ArrayList<String>());
					answers.put("model", "");
				}
			});
		}	
		
		// Done gets a null listener here and is wired in onShow instead. A listener set through
		// the builder closes the dialog on every click, while one set on the button lets a failed
		// check keep the dialog open.
		AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity)
        .setPositiveButton("Done", null)
        .setNegativeButton(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
		if(uniqueId != null && uniqueId.trim().length() > 0 && onDelete != null){
			alert.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(onDelete != null){
						onDelete.delete(baseActivity, uniqueId);
					}
					
					dialog.dismiss();
				}
			});
		}		
       
		alert.setView(scroll);
		
		final AlertDialog alertDialog = alert.create();            
		// Resizes the window when the soft keyboard opens, so the scroll view can still reach
		// fields the keyboard would cover.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		alertDialog.setTitle("Configure Camera");
		final List<SLSurveyQuestionModel> finalFormFields = formFields;
		
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {                
	        @Override
	        public void onShow(DialogInterface dialog) {
	            // getButton returns the button only once the dialog exists on screen, which is why
	            // the wiring waits for onShow.
	            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	            
	            if(b != null){
		            b.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	
		                	//Validate that the required fields are populated
		        			boolean invalid = false;
		        			// Checks fields in form order and stops at the first enabled required
		        			// field whose answer is missing, null or blank after trim. It shows
		        			// one toast, focuses that field's container and leaves the dialog
		        			// open.
		        			for(SLSurveyQuestionModel question: finalFormFields){
		        				if(!question.isDisabled() && question.isRequired()){
		        					if(!answers.containsKey(question.getQuestionId()) || answers.get(question.getQuestionId()) == null || answers.get(question.getQuestionId()).toString().trim().length() == 0){
		        						invalid = true;
		        						NotificationHelper.shortToast("Field " + question.getText() + " is required");
		        						
		        						if(questionViews.get(question) != null)
		        							questionViews.get(question).requestFocus();
		        						
		        						break;
		        					}	        					
		        				}
		        			}
		        			
		        			// On success, the callback runs before the dialog is dismissed and
		        			// receives the uniqueId given when the dialog was opened.
		        			if(!invalid){
		        					        				
			        			if(onComplete != null){
			        				onComplete.complete(baseActivity, answers, uniqueId);
			        			}
			        			
			        			alertDialog.dismiss();
		        			}		                	
		                }
		            });
	            }	            
	        }
		});
		
		alertDialog.show();
	}
}
