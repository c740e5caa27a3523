package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQListActivityTest {

    private static TextView firstQuestion(RecyclerView list) {
        return list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.question_text) : null;
    }

    @Test
    public void aSearchFromTheListShowsTheMatchingQuestionAndOpensIt() throws Exception {
        AppStart.startBackend();
        FAQListActivity list = Robolectric.buildActivity(FAQListActivity.class).setup().get();
        AppStart.runUntil(() -> firstQuestion(list.findViewById(R.id.question_list_view)));

        list.findViewById(R.id.search_bar).performClick();
        FAQSearchActivity search = Robolectric.buildActivity(FAQSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.keyword_input)).setText("deposit");
        search.findViewById(R.id.search_button).performClick();

        FAQListActivity found = Robolectric.buildActivity(FAQListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView matches = found.findViewById(R.id.question_list_view);
        TextView question = AppStart.runUntil(() -> firstQuestion(matches));
        assertEquals("How much deposit do I pay when buying a home?", question.getText().toString());

        matches.getChildAt(0).performClick();
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("post_id"));
    }
}
