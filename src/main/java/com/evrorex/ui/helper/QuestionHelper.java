/*
 * Builds the Android input widgets for survey questions and keeps each question's answer in a
 * shared map keyed by question id. Every public builder creates its widget, appends it to the
 * given layout, applies the question's default and disabled flag, attaches listeners that write
 * the current value into the map, and finally restores any non-blank value already in the map.
 * Answers are stored as strings: trimmed text, a rating, option text, a semicolon-joined set of
 * options, "true"/"false", or whole seconds since the epoch for date and time. The private
 * getTimeStamp helper turns picker fields into those seconds.
 */
package com.evrorex.ui.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.evrorex.service.config.transfer.SLSurveyQuestionModel;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

/**
 * Every builder takes the same four arguments, and the answers map is both read to restore earlier
 * values and written by listeners, so the caller should pass the same map it later reads the
 * answers from.
 */
public class QuestionHelper {
	/**
	 * Multi-line free-text answer, three lines tall, whose trimmed text is written to the map on
	 * every edit and on any editor action.
	 */
	public static void buildLongAnswer(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		LayoutParams fill_wrapLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText textEdit = new EditText(context);
		// The default text is set before the watcher is attached, so it is not written to the map
		// unless the user edits the field.
		textEdit.setText(question.getDefaultAnswer());
		textEdit.setLayoutParams(fill_wrapLp);
		textEdit.setSingleLine(false);
		textEdit.setLines(3);
		questionView.addView(textEdit);		
		textEdit.setEnabled(question.isDisabled() ? false : true);
		
		textEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means an answer of only spaces is stored as an empty string.
				answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
			}
		});
		
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{ 
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){		
		    	answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
		    	
		    	// Returning false leaves the editor action to the default handling, so the
		    	// keyboard still moves focus or closes as usual.
		    	return false;
		    } 
		}); 
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			// This runs after the watcher is attached, so restoring a stored value also writes it
			// back to the map in trimmed form and replaces the default text.
			textEdit.setText(answers.get(question.getQuestionId()).toString());
		}
	}
	/**
	 * Single-line variant of buildLongAnswer with the same storage and restore behaviour.
	 */
	public static void buildShortAnswer(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		LayoutParams fill_wrapLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText textEdit = new EditText(context);
		textEdit.setText(question.getDefaultAnswer());
		textEdit.setLayoutParams(fill_wrapLp);
		textEdit.setSingleLine(true);
		questionView.addView(textEdit);		
		textEdit.setEnabled(question.isDisabled() ? false : true);

		textEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
			}
		});
		
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{ 
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {		
		    	answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
		    	
		    	return false;
		    } 
		}); 
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			textEdit.setText(answers.get(question.getQuestionId()).toString());
		}
	}	
	/**
	 * Five stars with a step of 0.5 allow ratings from 0 to 5 in half steps, for example 3.5.
	 */
	public static void buildStars(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		RatingBar ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(.5f);
		ratingBar.setRating(0);
		ratingBar.setEnabled(question.isDisabled() ? false : true);
		ratingBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		questionView.addView(ratingBar);
		
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,	boolean fromUser) {
		    	// Concatenating with "" stores the float's string form, so four full stars become
		    	// "4.0".
		    	answers.put(question.getQuestionId(), ratingBar.getRating() + "");
			}
		});
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			// The stored value is a float string like "3.5"; a value that cannot be parsed falls
			// back to 0.
			ratingBar.setRating(ConvertHelper.stringToFloat(answers.get(question.getQuestionId()).toString(), 0));
		}		
	}	
	/**
	 * Renders the valid answers as a vertical radio group; when the question has no valid answers
	 * nothing is added to the layout.
	 */
	public static void buildSlider(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		if(question.getValidAnswers().size() > 0){
			final RadioGroup radioGroup = new RadioGroup(context);
			radioGroup.setOrientation(RadioGroup.VERTICAL);
			radioGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			radioGroup.setEnabled(question.isDisabled() ? false : true);
			radioGroup.setPadding(10, 10, 10, 10);
			
			// -1 marks that no option matched the default, so no button is pre-checked.
			Integer defaultId = -1;
			final CompactMap<Integer, String> radios = new CompactMap<Integer, String>();
			RadioButton radioButton;
			for(String ans : question.getValidAnswers()){
				radioButton = new RadioButton(context);
				// The trailing spaces only pad the label; the radios map keeps the raw option text
				// that is stored as the answer.
				radioButton.setText(ans + "    ");
				// The button is added before its id is read, because RadioGroup gives an id to
				// each child added without one, and that id is the key in radios.
				radioGroup.addView(radioButton);
				radioButton.setEnabled(question.isDisabled() ? false : true);
				// The default match ignores case, and if several options match, the last one wins.
				if(ans.equalsIgnoreCase(question.getDefaultAnswer())){
					defaultId = radioButton.getId();
				}
				radios.put(radioButton.getId(), ans);
			}
			if(defaultId > 0){
		        radioGroup.check(defaultId);
			}
			
			questionView.addView(radioGroup);
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			    	// Looks the checked button's id up in radios, so the stored answer is the
			    	// option text, for example "Agree" rather than a view id.
			    	answers.put(question.getQuestionId(), radios.get(radioGroup.getCheckedRadioButtonId()) + "");
			    }
			});
			
			// populate existing value
			if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
				// The stored answer is the option text; the button whose text matches is checked.
				String stored = answers.get(question.getQuestionId()).toString();
				// Unlike the default, this match is case-sensitive, and only the first button
				// whose text equals the stored value is checked.
				for(int i = 0; i < radioGroup.getChildCount(); i++){
					int childId = radioGroup.getChildAt(i).getId();
					if(stored.equals(radios.get(childId))){
						radioGroup.check(childId);
						break;
					}
				}
			}			
		}
	}
	/**
	 * Renders one checkbox per valid answer; the answer is the set of checked options joined by
	 * ";".
	 */
	public static void buildMultipleChoice(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		if(question.getValidAnswers().size() > 0){
			LinearLayout checkboxGroup = new LinearLayout(context);
			checkboxGroup.setOrientation(LinearLayout.VERTICAL);
			checkboxGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			checkboxGroup.setEnabled(question.isDisabled() ? false : true);
			checkboxGroup.setPadding(10, 10, 10, 10);
			
			final CompactMap<Integer, String> checks = new CompactMap<Integer, String>();
			final CompactMap<String, CheckBox> lookupMap = new CompactMap<String, CheckBox>();
			CheckBox checkBox;
			for(final String ans : question.getValidAnswers()){
				checkBox = new CheckBox(context);
				checkBox.setText(ans + "    ");
				checkboxGroup.addView(checkBox);
				checkBox.setEnabled(question.isDisabled() ? false : true);
				// The default box is checked before its listener exists, so the default is not
				// written to the map until a box changes.
				if(ans.equalsIgnoreCase(question.getDefaultAnswer())){
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				checks.put(checkBox.getId(), ans);
				// lookupMap is keyed by raw option text so a stored "A;B" can be mapped back to
				// its checkboxes when restoring.
				lookupMap.put(ans, checkBox);
				
				checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
	                	// Rebuilds the whole answer on each toggle: the stored string is split
	                	// into a set, this option is added or removed, and the set is joined
	                	// again. For example, stored "A;B" with B unchecked becomes "A".
	                	final String answer = ans;
	                	
	                	String s = "";
	    				if(answers.containsKey(question.getQuestionId())){
	    					s = (String)answers.get(question.getQuestionId());
	    				}
	                	if(s == null){
	                		s = "";
	                	}
	                	// On an empty stored string, split returns one empty element, so the set
	                	// starts with "".
	                	String[] parts = s.split(";");
	                	
	                	HashSet<String> set = new HashSet<String>();
	                	for(String part : parts){
	                		set.add(part);
	                	}
	                	if(isChecked){
	                		set.add(answer);
	                	} else {
	                		set.remove(answer);
	                	}
	                	// HashSet order is unspecified, so the joined options may come back in a
	                	// different order than the one they were checked in.
	                	StringBuilder sb = new StringBuilder();
	                	for(String unique : set){
	                		if(sb.length() > 0){
	                			sb.append(";");
	                		}
	                		sb.append(unique);
	                	}
	                	s = sb.toString();
	                	
        				answers.put(question.getQuestionId(), s);
	                }
				});
			}
			
			questionView.addView(checkboxGroup);
			
			// populate existing value
			if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
				// Each setChecked below fires that box's listener, which re-adds the option to the
				// stored set; parts with no matching box are ignored.
				String s = (String)answers.get(question.getQuestionId());
				if(s != null && s.length() > 0){
					String[] parts = s.split(";");
					
					for(String part : parts){
						CheckBox ch = lookupMap.get(part);
						if(ch != null){
							ch.setChecked(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Minimum API 11 because of DatePicker.setCalendarViewShown; the date and time pickers sit
	 * side by side on wide screens and are stacked otherwise.
	 */
	@TargetApi(11)
	public static void buildDateTimePicker(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		LayoutParams fill_wrapLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams wrap_wrapLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout groupView = new LinearLayout(context);
		groupView.setLayoutParams(fill_wrapLp);
		
		if(ActionBarBuilder.getInstance().isWideScreen()){
			groupView.setOrientation(LinearLayout.HORIZONTAL);
		} else{
			groupView.setOrientation(LinearLayout.VERTICAL);
		}
		groupView.setGravity(Gravity.CENTER);
		
		questionView.addView(groupView);

		int year,month,day,hour,minute;
		
		Calendar c = Calendar.getInstance();
		// The stored answer is whole seconds, multiplied by 1000L so the result is a long in
		// milliseconds, for example "60" becomes 60000; with no stored value the calendar keeps
		// the current time.
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().length() > 0){
			c.setTimeInMillis(ConvertHelper.stringToInt(answers.get(question.getQuestionId()).toString(), 0) * 1000L);
		}
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	    	    
	    final DatePicker datePicker = new DatePicker(context);
	    final TimePicker timePicker = new TimePicker(context);
	    
	    // On Holo themes only the spinner-style date fields are shown, without the calendar view.
	    if(ActionBarBuilder.getInstance().isHolo()){
			datePicker.setCalendarViewShown(false);
	    }
	    datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
	        @Override
	        public void onDateChanged(DatePicker view, int year, int month, int day){
       			// Each listener reads the other picker's current fields, so a date change keeps
       			// the chosen time and a time change keeps the chosen date.
       			int hour = timePicker.getCurrentHour();
    			int minute = timePicker.getCurrentMinute();
	        	int timeStamp = getTimeStamp(year, month, day, hour, minute);
				// Stored as a String, as the time listener does.
				answers.put(question.getQuestionId(), timeStamp + "");
	        }
	    });
	    datePicker.setLayoutParams(wrap_wrapLp);
	    groupView.addView(datePicker);
	    datePicker.setEnabled(question.isDisabled() ? false : true);

	    // Hour and minute come from the same calendar as the date, so both pickers start at the
	    // stored or current moment.
	    timePicker.setCurrentHour(hour);
	    timePicker.setCurrentMinute(minute);
	    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
	        @Override
	        public void onTimeChanged(TimePicker view, int hour, int minute){
	        	int year = datePicker.getYear();
	        	int month = datePicker.getMonth();
	        	int day = datePicker.getDayOfMonth();
	        	int timeStamp = getTimeStamp(year, month, day, hour, minute);
				answers.put(question.getQuestionId(), timeStamp + "");
	        }
	    });		
	    timePicker.setLayoutParams(wrap_wrapLp);
	    groupView.addView(timePicker);
	    timePicker.setEnabled(question.isDisabled() ? false : true);
	    
	    // populate existing value
	    if(answers.get(question.getQuestionId()) == null || answers.get(question.getQuestionId()).toString().trim().length() == 0){
			// With no stored answer, the current time is written at once so the question has a
			// value even if neither picker is touched; unlike getTimeStamp, this value keeps the
			// current seconds.
			answers.put(question.getQuestionId(),(int)(c.getTimeInMillis() / 1000) + "");
	    }
	}
	/**
	 * Same as buildShortAnswer, except that the keyboard is limited to digits.
	 */
	public static void buildNumberAnswer(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		LayoutParams fill_wrapLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText textEdit = new EditText(context);
		textEdit.setText(question.getDefaultAnswer());
		textEdit.setLayoutParams(fill_wrapLp);
		textEdit.setSingleLine(true);
		questionView.addView(textEdit);
		// TYPE_CLASS_NUMBER is set after the single-line setting and limits the input to plain
		// digits.
		textEdit.setInputType(InputType.TYPE_CLASS_NUMBER);		
		textEdit.setEnabled(question.isDisabled() ? false : true);
		
		textEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
			}
		});
		
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{ 
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {		
		    	answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
		    	
		    	return false;
		    } 
		}); 		
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			textEdit.setText(answers.get(question.getQuestionId()).toString());
		}
	}	
	
	/**
	 * The only builder that returns its widget, a Spinner whose items are the valid answers in
	 * list order.
	 */
	public static Spinner buildDropDownList(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		Spinner spinner = new Spinner(context);
		spinner.setPrompt("Select...");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item, question.getValidAnswers());
		spinner.setAdapter(dataAdapter);
		questionView.addView(spinner);
		
		// default
		int defaultIndex = question.getValidAnswers().indexOf(question.getDefaultAnswer());
		// The default is selected only when it is non-blank and exactly equals one of the valid
		// answers.
		if(question.getDefaultAnswer() != null && question.getDefaultAnswer().trim().length() > 0){
			if(defaultIndex > -1){
				spinner.setSelection(defaultIndex);
			}
		}
		spinner.setEnabled(question.isDisabled() ? false : true);
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id){
				// Stores the option text at the selected position, so the stored value is always
				// one of the valid answers.
				answers.put(question.getQuestionId(), question.getValidAnswers().get(pos));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
         });
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			// indexOf compares with equals, so only a stored value that exactly matches an option
			// is reselected; anything else leaves the default selection.
			defaultIndex = question.getValidAnswers().indexOf(answers.get(question.getQuestionId()));
			if(defaultIndex > -1){
				spinner.setSelection(defaultIndex);
			}
		}
		
		// Returned so the caller can work with the spinner after it has been added.
		return spinner;
	}
	
	/**
	 * Two-state toggle whose on label is the first valid answer and whose off label is the second.
	 */
	public static void buildSwitch(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		final ToggleButton toggleButton = new ToggleButton(context);
		toggleButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// default (on text, off text)
		if(question.getValidAnswers().size() > 1){
			toggleButton.setTextOn(question.getValidAnswers().get(0));
			toggleButton.setTextOff(question.getValidAnswers().get(1));
			
			if(question.getDefaultAnswer() != null && question.getDefaultAnswer().trim().length() > 0){
				if(question.getDefaultAnswer().equalsIgnoreCase(question.getValidAnswers().get(0))){
					toggleButton.setChecked(true);
				}
			}
		}
		// Shows the default answer text until the first toggle replaces it with the on or off
		// label.
		toggleButton.setText(question.getDefaultAnswer());
		
		toggleButton.setEnabled(question.isDisabled() ? false : true);
		questionView.addView(toggleButton);
		
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		    
			@Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){		    	    	
				// Stores "true" or "false", not the label text; restoring below expects the same
				// form.
				answers.put(question.getQuestionId(), toggleButton.isChecked() + "");
		    }
		});		
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			// Any stored value other than "true", in any case, leaves the button unchecked.
			toggleButton.setChecked("true".equalsIgnoreCase(answers.get(question.getQuestionId()).toString()));
		}
	}
	/**
	 * Single-line answer whose characters are masked while typing; storing and restoring work as
	 * in buildShortAnswer.
	 */
	public static void buildPassword(Context context, final Map<String, Object> answers, final SLSurveyQuestionModel question, LinearLayout questionView){
		LayoutParams fill_wrapLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText textEdit = new EditText(context);
		textEdit.setText(question.getDefaultAnswer());
		textEdit.setLayoutParams(fill_wrapLp);
		textEdit.setSingleLine(true);
		// The transformation masks the shown characters, and the password input type keeps the
		// keyboard from suggesting words.
		textEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		textEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);		
		questionView.addView(textEdit);		
		textEdit.setEnabled(question.isDisabled() ? false : true);

		textEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
			}
		});
		
		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{ 
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {		
		    	answers.put(question.getQuestionId(), textEdit.getText().toString().trim());
		    	
		    	return false;
		    } 
		}); 
		
		// populate existing value
		if(answers.get(question.getQuestionId()) != null && answers.get(question.getQuestionId()).toString().trim().length() > 0){
			textEdit.setText(answers.get(question.getQuestionId()).toString());
		}
	}
	
	/**
	 * Converts picker fields into whole seconds since the epoch in the device's default time zone;
	 * month is 0-based, as DatePicker reports it.
	 */
	private static int getTimeStamp(int year, int month, int day, int hour, int minute){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so for example 10:30 always gives a value that is a
        // multiple of 60.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        // Dividing by 1000 drops the zeroed milliseconds before narrowing to int.
        int timeStamp = (int)(c.getTimeInMillis() / 1000);

		return timeStamp;
	}
}
