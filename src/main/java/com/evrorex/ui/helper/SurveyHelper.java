/*
 * Builds survey and form dialogs in code from question models, with one input row per enabled
 * question chosen by question type. Survey answers are posted to a server in the background as
 * name/value pairs. Form answers are kept locally as FeedStoryModel entries in a FeedInfo, stored
 * as JSON in shared preferences and matched by an instanceId value in each entry's data. Every
 * read goes through getFormFeed, which parses the stored text again. Each read therefore returns a
 * separate object, and any change must be written back with saveFormFeedData to persist.
 */
package com.evrorex.ui.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.FormResults;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFormModel;
import com.evrorex.service.config.transfer.SLSurveyModel;
import com.evrorex.service.config.transfer.SLSurveyQuestionModel;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurveyHelper {

    /**
     * Shared-preferences key under which the whole form feed is stored as one JSON string.
     */
    private static final String FORM_FEED = "FORM_FEED";
    /**
     * Data key that ties a saved form entry to its dialog. buildForm and findStory use it to find
     * an entry again.
     */
    private static final String INSTANCE_ID = "instanceId";

    /**
     * Gathers the data map of every stored form entry into one FormResults, in stored order.
     */
    public static FormResults getFormFeedDataResults() {
        FormResults formResults = new FormResults();
        for(FeedStoryModel feedStoryModel : getFormFeed().getStories()) {
            formResults.getResults().add(feedStoryModel.getData());
        }
        return formResults;
    }

    public static FeedInfo getFormFeedData() {
        // The empty default is used when nothing has been saved yet.
        String formFeedData = IOHelper.getSharedPreferences(FORM_FEED, "");
        FeedInfo formFeed = new FeedInfo();
        try {
            formFeed = ParserHelper.getObjectMapper().readValue(formFeedData, new TypeReference<FeedInfo>() {});
        } catch (Throwable t) {
            Log.e("BookmarkHelper", "Cannot deserialize form feed.");
            // On a parse failure an empty FeedInfo is returned and also saved, replacing the
            // stored text so later reads start from an empty feed.
            saveFormFeedData(formFeed);
        }

        return formFeed;
    }

    public static void saveFormFeedData(FeedInfo formFeed) {
        String formFeedData = null;

        try {
            // If serialization or the write fails, only a log line results and the previously
            // stored text remains.
            formFeedData = ParserHelper.getObjectMapper().writeValueAsString(formFeed);
            IOHelper.writeSharedPreferences(FORM_FEED, formFeedData);
        } catch (Throwable t) {
            Log.e("BookmarkHelper", "Cannot serialize form feed.");
        }
    }

    public static void buildSurvey(final Context context, final SLSurveyModel survey, final String friendlyName, final String instanceId) {
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setPadding(5, 5, 5, 5);
        final LinearLayout linearLayout = new LinearLayout(context);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(linearLayout);

        TextView tvInstructions = new TextView(context);
        tvInstructions.setText(friendlyName);
        tvInstructions.setPadding(5, 5, 5, 5);
        tvInstructions.setTypeface(null, Typeface.BOLD);
        tvInstructions.setTextSize(tvInstructions.getTextSize() + 2);
        linearLayout.addView(tvInstructions);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Each enabled question starts with its default answer here. At submit time the values in
        // this map are what get posted.
        final Map<String, Object> answers = new CompactMap<String, Object>();

        for(SLSurveyQuestionModel question : survey.getSurveyQuestions()) {
            // Disabled questions get no row and no answer key, so nothing is posted for them.
            if(!question.isDisabled()) {
                answers.put(question.getQuestionId(), question.getDefaultAnswer());
                LinearLayout lLQuestion = new LinearLayout(context);
                lLQuestion.setHorizontalGravity(Gravity.CENTER);
                lLQuestion.setOrientation(LinearLayout.VERTICAL);

                TextView tvSurveyQuestion = new TextView(context);
                tvSurveyQuestion.setText(question.getText());
                tvSurveyQuestion.setPadding(5, 5, 5, 5);
                tvSurveyQuestion.setTextColor(Color.BLACK);
                lLQuestion.addView(tvSurveyQuestion);

                // Types 3 and 9 both build a slider. Type 10 is handled only in surveys. Any other
                // type shows just the question text, but its default answer is still posted.
                switch(question.getQuestionType()) {
                    case 1 : QuestionHelper.buildLongAnswer(context, answers, question, lLQuestion);
                        break;
                    case 2 : QuestionHelper.buildStars(context, answers, question, lLQuestion);
                        break;
                    case 3 : QuestionHelper.buildSlider(context, answers, question, lLQuestion);
                        break;
                    case 9 : QuestionHelper.buildSlider(context, answers, question, lLQuestion);
                        break;
                    case 4 : QuestionHelper.buildShortAnswer(context, answers, question, lLQuestion);
                        break;
                    case 5 : QuestionHelper.buildDropDownList(context, answers, question, lLQuestion);
                        break;
                    case 6 : QuestionHelper.buildSwitch(context, answers, question, lLQuestion);
                        break;
                    case 7 : QuestionHelper.buildDateTimePicker(context, answers, question, lLQuestion);
                        break;
                    case 8 : QuestionHelper.buildNumberAnswer(context, answers, question, lLQuestion);
                        break;
                    case 10 : QuestionHelper.buildMultipleChoice(context, answers, question, lLQuestion);
                        break;
                }

                linearLayout.addView(lLQuestion);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton("Submit",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((ABApplication)((Activity)context).getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                        // The device's ANDROID_ID is sent as deviceId, together with the app id
                        // and the stored user name.
                        String android_id = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        String appId = ConfigService.getAppId();
                        String userName = IOHelper.getSharedPreferences("user_name", "");
                        final List<NameValuePair> postParams = new ArrayList<NameValuePair>();

                        postParams.add(new BasicNameValuePair(INSTANCE_ID, instanceId));
                        postParams.add(new BasicNameValuePair("appId", appId));
                        postParams.add(new BasicNameValuePair("friendlyName", friendlyName));
                        postParams.add(new BasicNameValuePair("surveyId", survey.getSurveyId()));
                        postParams.add(new BasicNameValuePair("deviceId", android_id));
                        postParams.add(new BasicNameValuePair("userName", userName));

                        // Each answer is posted as "answers[questionId]". Values are cast to
                        // String, so anything the map holds must be a String or null.
                        for(String key : answers.keySet()) {
                            postParams.add(new BasicNameValuePair("answers[" + key + "]", (String) answers.get(key)));
                        }

                        // The post runs in the background and the toast back on this thread.
                        new InlineAsyncTask() {
                            @Override
                            protected Object doInBackground(Void... params) {
                                try {
                                    String result = HttpClientHelper.getInstance().getDataAsStringPost(context.getString(R.string.survey_server_url), postParams);
                                    Log.d("Survey", result);
                                    // On success or failure the task returns a localized message,
                                    // and onPostExecute shows it as a toast.
                                    return ConfigHelper.localize("survey_thank_you_message");
                                } catch (Throwable t) {
                                    Log.e("Survey", t.getMessage(), t);
                                    return ConfigHelper.localize("survey_error_message");
                                }
                            }

                            @Override
                            protected void onPostExecute(Object message) {
                                NotificationHelper.shortToast((String) message);
                            }
                        }.execute();
                    }
                });

        builder.setNegativeButton(ConfigHelper.localize("button_cancel_message"),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((ABApplication)((Activity)context).getApplication()).playContextMedia("UI_MENU_BACK");
                dialog.dismiss();
            }
        });

        builder.setView(scrollView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(survey.getTitle());
        alertDialog.show();
    }

    @TargetApi(14)
    public static void buildForm(final Context context, final Modules module, final SLFormModel form, String friendlyName, final String instanceId) {
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setPadding(5, 5, 5, 5);
        scrollView.setBackgroundColor(Color.WHITE);
        final LinearLayout linearLayout = new LinearLayout(context);
        scrollView.addView(linearLayout);

        // The bold heading is added only when friendlyName has non-blank text.
        if(friendlyName != null && friendlyName.trim().length() > 0) {
            TextView tvInstructions = new TextView(context);
            tvInstructions.setText(friendlyName);
            tvInstructions.setPadding(5, 5, 5, 5);
            tvInstructions.setTypeface(null, Typeface.BOLD);
            tvInstructions.setTextSize(tvInstructions.getTextSize() + 2);
            linearLayout.addView(tvInstructions);
        }

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Map<String, Object> answers = new CompactMap<String, Object>();
        FeedStoryModel savedStory = null;

        // When editing, answers becomes the matching stored entry's own data map. If no entry
        // matches, answers stays empty, and because instanceId is non-blank, no new instanceId or
        // defaults are added below.
        if(instanceId != null && instanceId.trim().length() > 0) {
            for(FeedStoryModel savedStoryCandidate : getFormFeed().getStories()) {
                // This lookup ignores case, but findStory later compares instanceId values
                // exactly.
                if(instanceId.equalsIgnoreCase((String)savedStoryCandidate.getData().get(INSTANCE_ID))) {
                    savedStory = savedStoryCandidate;
                    answers = savedStoryCandidate.getData();
                    break;
                }
            }
        }

        final FeedStoryModel finalSavedStory = savedStory;
        LinearLayout firstView = null;
        final HashMap<SLSurveyQuestionModel, LinearLayout> questionViews = new HashMap<SLSurveyQuestionModel, LinearLayout>();

        for(SLSurveyQuestionModel question : form.getFormQuestions()) {
            if(!question.isDisabled()) {
                // The question key replaces the id, so answers and the required check below both
                // use the key.
                question.setQuestionId(question.getQuestionKey());
                // These are written inside the loop, so a form with no enabled questions stores
                // neither formId nor formKey.
                answers.put("formId", form.getFormId());
                answers.put("formKey", form.getFormKey());
                
                if(instanceId == null || instanceId.trim().length() == 0) {
                    // A fresh UUID is put in for every enabled question, each replacing the last.
                    // With three questions, three are generated and the third one stays.
                    answers.put(INSTANCE_ID, UUID.randomUUID());
                    answers.put(question.getQuestionId(), question.getDefaultAnswer());
                }

                LinearLayout lLQuestion = new LinearLayout(context);
                // Remembers each question's row so that validation can move focus to the first
                // missing required field.
                questionViews.put(question, lLQuestion);
                lLQuestion.setHorizontalGravity(Gravity.CENTER);
                lLQuestion.setOrientation(LinearLayout.VERTICAL);
                // Making the row focusable lets requestFocus land on it when validation fails.
                lLQuestion.setFocusable(true);

                TextView tvSurveyQuestion = new TextView(context);
                tvSurveyQuestion.setText(question.getText());
                tvSurveyQuestion.setPadding(5, 5, 5, 5);
                tvSurveyQuestion.setTextColor(Color.BLACK);
                lLQuestion.addView(tvSurveyQuestion);

                if(firstView == null) {
                    firstView = lLQuestion;
                }

                // The form switch has no case for types 9 or 10, so those questions show only
                // their text.
                switch(question.getQuestionType()) {
                    case 1 : QuestionHelper.buildLongAnswer(context, answers, question, lLQuestion);
                        break;
                    case 2 : QuestionHelper.buildStars(context, answers, question, lLQuestion);
                        break;
                    case 3 : QuestionHelper.buildSlider(context, answers, question, lLQuestion);
                        break;
                    case 4 : QuestionHelper.buildShortAnswer(context, answers, question, lLQuestion);
                        break;
                    case 5 : QuestionHelper.buildDropDownList(context, answers, question, lLQuestion);
                        break;
                    case 6 : QuestionHelper.buildSwitch(context, answers, question, lLQuestion);
                        break;
                    case 7 : QuestionHelper.buildDateTimePicker(context, answers, question, lLQuestion);
                        break;
                    case 8 : QuestionHelper.buildNumberAnswer(context, answers, question, lLQuestion);
                        break;
                }

                linearLayout.addView(lLQuestion);
            }
        }

        linearLayout.scrollTo(0, 0);

        // Holo-style action bars also get setScrollY(0) on top of the scrollTo call above.
        if(ActionBarBuilder.getInstance().isHolo()) {
            linearLayout.setScrollY(0);
        }

        // The real handler is attached after show() so that failed validation keeps the dialog open
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setPositiveButton("Submit",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setNegativeButton(ConfigHelper.localize("button_cancel_message"),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((ABApplication)((Activity)context).getApplication()).playContextMedia("UI_MENU_BACK");
                dialog.dismiss();
            }
        });

        // Delete is offered only when the dialog opened an existing saved entry.
        if(finalSavedStory != null) {
            builder.setNeutralButton("Delete",  new DialogInterface.OnClickListener() {
                public synchronized void onClick(DialogInterface dialog, int which) {
                    FeedInfo formFeed = getFormFeed();
                    // The feed was parsed again, so the entry is found by instanceId rather than
                    // by object identity.
                    FeedStoryModel story = findStory(formFeed, finalSavedStory);

                    if(story != null) {
                        formFeed.getStories().remove(story);
                        saveFormFeedData(formFeed);
                        RequestInfo deletedInfo = new RequestInfo(module, SLNavigationLocation.list);
                        // The module's list view is refreshed so that the deleted entry
                        // disappears.
                        RequestProcessor.getInstance().refresh(context, deletedInfo);
                    }
                }
            });
        }

        if(firstView != null) {
            scrollView.scrollTo(0, firstView.getTop());
        }

        builder.setView(scrollView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(form.getTitle());
        alertDialog.show();
        // This alias of answers lets the submit listener read the same map the input rows were
        // given.
        final Map<String, Object> finalAnswers = answers;

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {

                boolean allowSave = true;

                for(SLSurveyQuestionModel question : form.getFormQuestions()) {
                    // A required answer counts as missing when its key is absent, its value is
                    // null, or its text is blank. For example, "  " is rejected. Only the first
                    // missing field is reported and focused.
                    if(!question.isDisabled() && question.isRequired() && (!finalAnswers.containsKey(question.getQuestionId()) || finalAnswers.get(question.getQuestionId()) == null || finalAnswers.get(question.getQuestionId()).toString().trim().length() == 0)) {
                        allowSave = false;
                        NotificationHelper.shortToast("Field " + question.getText() + " is required");

                        if(questionViews.get(question) != null) {
                            questionViews.get(question).requestFocus();
                        }
                        break;
                    }
                }

                if(allowSave) {
                    FeedInfo formFeed = getFormFeed();
                    // A new form has no saved entry, so findStory returns null and a new entry is
                    // added to the end.
                    FeedStoryModel story = findStory(formFeed, finalSavedStory);

                    if(story == null) {
                        story = new FeedStoryModel();
                        formFeed.getStories().add(story);
                    }

                    // The whole data map is replaced by the dialog's answers, including formId,
                    // formKey and instanceId.
                    story.setData(finalAnswers);
                    saveFormFeedData(formFeed);
                    RequestInfo savedInfo = new RequestInfo(module, SLNavigationLocation.list);
                    RequestProcessor.getInstance().refresh(context, savedInfo);
                    // The dialog is dismissed only on a successful save, so a failed check leaves
                    // it open for corrections.
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the first entry whose instanceId equals the saved entry's instanceId, using exact
     * equals. A null saved entry, null data or missing instanceId gives null.
     */
    public static FeedStoryModel findStory(FeedInfo formFeed, FeedStoryModel savedStory) {
        FeedStoryModel result = null;

        if(savedStory != null) {
            for (FeedStoryModel axeStory : formFeed.getStories()) {
                if (savedStory != null && savedStory.getData() != null && savedStory.getData().get(INSTANCE_ID) != null && savedStory.getData().get(INSTANCE_ID).equals(axeStory.getData().get(INSTANCE_ID))) {
                    result = axeStory;
                    break;
                }
            }
        }

        return result;
    }

    public static FeedInfo getFormFeed()
    {
        return getFormFeedData();
    }
}
