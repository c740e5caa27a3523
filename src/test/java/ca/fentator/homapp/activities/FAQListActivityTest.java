/*
 * Walks the owner grid's FAQ cell through a keyword search to an answer: FAQListActivity, then
 * FAQSearchActivity, then a second FAQListActivity holding the matches, then FAQDetailActivity.
 * Each screen is reached with AppStart.next from the one before it. Each wait on a list goes
 * through firstQuestion, so a step goes on only once that list has bound a row.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQListActivityTest {

    /**
     * Returns the question view of the first attached row, or null while the list has no children,
     * which makes it usable as a wait condition.
     */
    private static TextView firstQuestion(RecyclerView list) {
        return list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.question_text) : null;
    }

    @Test
    public void theFaqCellLeadsThroughASearchToAnAnswer() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu_owner);
        main.findViewById(R.id.menu_select_owner).performClick();
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "FAQ"))).performClick();
        FAQListActivity list = (FAQListActivity) AppStart.next(main);
        // Waits for the first load, so the search bar is clicked on a filled screen.
        AppStart.runUntil(() -> firstQuestion(list.findViewById(R.id.question_list_view)));

        list.findViewById(R.id.search_bar).performClick();
        FAQSearchActivity search = (FAQSearchActivity) AppStart.next(list);
        ((EditText) search.findViewById(R.id.keyword_input)).setText("deposit");
        search.findViewById(R.id.search_button).performClick();

        // The search results open in a new FAQListActivity started by the search screen.
        FAQListActivity found = (FAQListActivity) AppStart.next(search);
        RecyclerView matches = found.findViewById(R.id.question_list_view);
        matches.findContainingItemView(AppStart.runUntil(() -> firstQuestion(matches))).performClick();
        FAQDetailActivity detail = (FAQDetailActivity) AppStart.next(found);
        TextView answer = detail.findViewById(R.id.answer_text);
        AppStart.runUntil(() -> answer.getText().length() > 0 ? answer : null);
        // The first match for "deposit" must be the same question and answer that
        // FAQDetailActivityTest uses for post 107.
        assertEquals("How much deposit do I pay when buying a home?",
                ((TextView) detail.findViewById(R.id.question_text)).getText().toString());
        assertTrue(answer.getText().toString().startsWith("A deposit of about 5%"));
    }
}
