package com.evrorex.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.evrorex.R;
import com.evrorex.service.config.transfer.SLSurveyQuestionModel;

import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A survey launched from a page's link (evrorex.launchSurvey) and submitted to the survey server; a
 * form of the formviewer module created, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyHelperTest {

    @Test
    public void surveyFromThePageIsPostedWithItsAnswers() throws Exception {
        Host host = Host.start();
        host.tap("Feedback").loadPage(page(host));
        // the page shows a second after it has loaded
        host.pass(1100).tapLink("Give feedback");
        assertTrue(host.screen(), host.screen().contains("Would you recommend the app?"));

        // the user turns the time of the visit to 10:30
        TimePicker time = find(host.dialog().getWindow().getDecorView(), TimePicker.class);
        time.setHour(10);
        time.setMinute(30);
        host.type("Anything else?", "Nice app");
        int before = AccountEndpoints.SURVEYS.size();
        host.tap("Submit");

        assertEquals("Thank you for your answers!", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, AccountEndpoints.SURVEYS.size());
        Map<String, String> sent = AccountEndpoints.SURVEYS.get(before);
        assertEquals("appfeedback", sent.get("surveyId"));
        assertEquals("home-visit", sent.get("instanceId"));
        assertEquals("Sample app", sent.get("friendlyName"));
        assertEquals("EVRO1001", sent.get("appId"));
        assertEquals("Nice app", sent.get("answers[comment]"));
        // a switch answers "true" or "false"
        assertEquals("true", sent.get("answers[recommend]"));
        java.util.Calendar visited = java.util.Calendar.getInstance();
        visited.setTimeInMillis(Long.parseLong(sent.get("answers[visited]")) * 1000L);
        assertEquals(10, visited.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, visited.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void formsAreCreatedEditedAndDeleted() throws Exception {
        Host host = Host.start();
        host.tap("Visit reports").tap("New report");
        host.tap("Submit");
        assertEquals("Field Title is required", ShadowToast.getTextOfLatestToast());
        host.type("Title", "Site A").type("Notes", "All good").tap("Submit");
        assertTrue(host.screen(), host.screen().contains("Site A"));
        assertEquals(1, SurveyHelper.getFormFeedDataResults().getResults().size());

        // the row opens the results page, whose link edits the form
        host.tap("Site A").loadPage(page(host));
        host.tapLink("Site A");
        host.type("Title", "Site B").tap("Submit");
        assertEquals("Site B", SurveyHelper.getFormFeedDataResults().getResults().get(0).get("title"));
        assertEquals(1, SurveyHelper.getFormFeedDataResults().getResults().size());
        assertTrue(host.screen(), host.screen().contains("Site B"));

        host.tap("Site B").loadPage(page(host));
        host.tapLink("Site B").tap("Delete");
        assertEquals(0, SurveyHelper.getFormFeedDataResults().getResults().size());
        assertFalse(host.screen().contains("Site B"));
    }

    @Test
    public void storedAnswersAreShownAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("choice", "No");
        answers.put("rating", "3.5");
        SLSurveyQuestionModel question = new SLSurveyQuestionModel();
        question.setQuestionId("choice");
        question.setValidAnswers(new ArrayList<String>(Arrays.asList("Yes", "No")));
        question.setDefaultAnswer("Yes");
        LinearLayout view = new LinearLayout(context);
        QuestionHelper.buildSlider(context, answers, question, view);
        RadioButton checked = (RadioButton) view.findViewById(find(view, RadioGroup.class).getCheckedRadioButtonId());
        assertEquals("No", checked.getText().toString().trim());
        assertEquals("No", answers.get("choice"));

        question.setQuestionId("rating");
        QuestionHelper.buildStars(context, answers, question, view);
        assertEquals(3.5f, find(view, RatingBar.class).getRating(), 0f);
    }

    /** The WebView of the page shown. */
    private static WebView page(Host host) {
        return (WebView) host.activity().findViewById(R.id.webview);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
