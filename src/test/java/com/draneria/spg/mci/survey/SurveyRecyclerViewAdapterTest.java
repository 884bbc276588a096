package com.draneria.spg.mci.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The survey's list of questions, as the survey screen shows it once the service has answered with them: each
 * row shows the answer given to its own question, also when the list reuses a row for another question.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyRecyclerViewAdapterTest {
    private static final int QUESTIONS = 30;

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The survey screen of a checked-out stay, once the service has answered with questions of this type. */
    private static RecyclerView shownSurvey(String type) throws Exception {
        JSONArray questions = new JSONArray();
        for (int i = 0; i < QUESTIONS; i++) {
            questions.put(new JSONObject().put("order", i).put("type", type)
                    .put("text", "Question " + i).put("questionID", "Q" + i)
                    .put("answers", new JSONArray("[{\"answer\":1,\"label\":\"Good\"},{\"answer\":2,\"label\":\"Fair\"}]")));
        }
        JSONObject survey = new JSONObject().put("languageCode", 10).put("questionnaireKey", "SPG_2")
                .put("questions", questions);
        UserReservation stay = new UserReservation();
        stay.setCheckInDateMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        stay.setCheckOutDateMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        CustomerInfo guest = new CustomerInfo();
        guest.telephone = new PhoneNumber(null, null, "5125550100");
        stay.setCustomerInfo(guest);
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class,
                SurveyActivity.createIntent(RuntimeEnvironment.getApplication(), stay)).setup().get();
        SurveyFragment fragment = (SurveyFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        fragment.onValidFetchResponse(survey);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.questions_list);
        FeatureTestSupport.waitUntil("the questions", () -> list.getChildCount() > 0);
        return list;
    }

    /** Drags the list up to its end, as a finger does. */
    private static void scrollToEnd(RecyclerView list) {
        for (int i = 0; i < 3 * QUESTIONS && list.canScrollVertically(1); i++) {
            TestScreens.dragUp(list);
        }
    }

    /** Scrolls the list back to its first question. */
    private static void scrollToStart(final RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        FeatureTestSupport.waitUntil("the first question", () -> list.findViewHolderForAdapterPosition(0) != null);
    }

    /** The answer stored for the question, as it is sent. */
    private static String storedAnswer(RecyclerView list, int question) {
        return ((SurveyRecyclerViewAdapter) list.getAdapter()).getQuestionManager().get(question).getAnswerText();
    }

    @Test
    public void anOpenQuestionsRowShowsItsOwnAnswerAfterScrolling() throws Exception {
        RecyclerView list = shownSurvey("OpenEnd");

        // The guest answers the questions on the screen.
        Set<Integer> answered = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            ((EditText) row.findViewById(R.id.answer_edittext)).setText("Answer " + position);
            answered.add(position);
        }

        // Scrolled down, the rows now show later questions, which have no answer yet.
        scrollToEnd(list);
        assertFalse(answered.contains(list.getChildAdapterPosition(list.getChildAt(0))));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals("", ((EditText) row.findViewById(R.id.answer_edittext)).getText().toString());
        }

        // Scrolled back up, the answered questions show their answers again.
        scrollToStart(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            if (answered.contains(position)) {
                assertEquals("Answer " + position,
                        ((EditText) row.findViewById(R.id.answer_edittext)).getText().toString());
            }
        }

        // Each question keeps the answer given to it, and no other is answered.
        for (int i = 0; i < QUESTIONS; i++) {
            assertEquals(answered.contains(i) ? "Answer " + i : "0", storedAnswer(list, i));
        }
    }

    @Test
    public void aChoiceQuestionsRowShowsItsOwnChoiceAfterScrolling() throws Exception {
        // As on a phone, a spinner's selection reaches its listener with the layout that follows.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        final RecyclerView list = shownSurvey("SinglePunch");

        // The guest picks the second choice, Fair, of each question on the screen.
        final Set<Integer> answered = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ((Spinner) row.findViewById(R.id.answer_spinner)).setSelection(2);
            answered.add(list.getChildAdapterPosition(row));
        }
        FeatureTestSupport.waitUntil("the choices are stored", () -> {
            for (int question : answered) {
                if (!"2".equals(storedAnswer(list, question))) {
                    return false;
                }
            }
            return true;
        });

        // Scrolled down, the rows now show later questions, which have no choice yet.
        scrollToEnd(list);
        assertFalse(answered.contains(list.getChildAdapterPosition(list.getChildAt(0))));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(0, ((Spinner) list.getChildAt(i).findViewById(R.id.answer_spinner)).getSelectedItemPosition());
        }

        // Scrolled back up, the answered questions show their choices again.
        scrollToStart(list);
        FeatureTestSupport.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (answered.contains(list.getChildAdapterPosition(row))) {
                assertEquals(2, ((Spinner) row.findViewById(R.id.answer_spinner)).getSelectedItemPosition());
            }
        }

        // Each question keeps the choice given to it, and no other is answered.
        for (int i = 0; i < QUESTIONS; i++) {
            assertEquals(answered.contains(i) ? "2" : "0", storedAnswer(list, i));
        }
    }
}
