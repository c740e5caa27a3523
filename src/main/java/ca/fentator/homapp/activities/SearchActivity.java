/*
 * Lets the user type or pick a search keyword and hands it back to the calling activity as a
 * result. onCreate wires the views and listeners, fills the input from the incoming keyword extra,
 * and builds the list of cached recent terms through refreshRecentSearches. Every way out
 * (keyboard search action, tapping a recent term, the search button) builds a result Intent under
 * EXTRA_KEYWORD, sets RESULT_OK and closes through onBackPressed, while cancel closes without
 * setting a result. The cache manager is the shared state: submitting a keyword records it, and
 * the clear control empties it before the list is rebuilt.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.views.adapters.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Key for both the keyword passed in on the launching Intent and the keyword returned in the
     * result Intent.
     */
    public static final String EXTRA_KEYWORD = "keyword";

    private EditText searchInput;
    private ViewAnimator animator;
    private RecyclerView resultsList;
    private TextView infoText;

    private LocalCacheManager cacheManager;
    private SearchResultsAdapter adapter;

    /**
     * Rebuilds the recent-terms list from the cache. Each term becomes a pair whose first slot is
     * null and whose second is the term, the count label is formatted with the list size, and the
     * animator shows child 0 when there are terms or child 1 when there are none. It needs
     * cacheManager, adapter and animator, so it must run only after onCreate has set them. For
     * example, three cached terms give a label built from "3" with child 0 visible.
     */
    public void refreshRecentSearches() {
        List<String> recentTerms = cacheManager.getRecentRentSearchTerms();
        List<Pair<String, String>> results = new ArrayList<>();
        for (int i = 0; i < recentTerms.size(); i++) {
            results.add(new Pair<String, String>(null, recentTerms.get(i)));
        }
        adapter.setResults(results);
        TextView recentTermsCountText = (TextView) findViewById(R.id.recent_search_terms_count);
        // The count is passed as text (size + "") so the format resource receives a string rather
        // than an int.
        recentTermsCountText.setText(String.format(getResources().getString(R.string.rent_search_recent_count), results.size() + ""));

        // The two children are shown and hidden directly rather than through the animator's
        // displayed-child switching, and the animator itself is then made visible.
        if (results.size() == 0) {
            animator.getChildAt(0).setVisibility(View.GONE);
            animator.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            animator.getChildAt(0).setVisibility(View.VISIBLE);
            animator.getChildAt(1).setVisibility(View.GONE);
        }
        animator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                onBackPressed();
                break;
            case R.id.search_button:
                // An empty or all-space input gives an empty keyword, which is still recorded and
                // returned.
                String keyword = searchInput.getText().toString().trim();
                keyword = keyword == null ? "" : keyword;
                cacheManager.addRecentRentSearchTerm(keyword);
                Intent data = new Intent();
                data.putExtra(EXTRA_KEYWORD, keyword);
                // The result must be set before onBackPressed finishes the activity, or the caller
                // receives no keyword.
                setResult(RESULT_OK, data);
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        cacheManager = LocalCacheManager.getInstance();

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        animator = (ViewAnimator) findViewById(R.id.view_animator);
        resultsList = (RecyclerView) findViewById(R.id.recent_search_results);
        infoText = (TextView) findViewById(R.id.info_text);

        adapter = new SearchResultsAdapter(this);
        resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultsList.setAdapter(adapter);
        // A tapped term is first written into the input, so the returned keyword is that term
        // trimmed. This path does not add it to the cache again.
        adapter.setResultClickListener(new SearchResultsAdapter.SearchResultClickListener() {
            @Override
            public void onResultClick(Pair<String, String> item, int pos) {
                hideKeyboard();
                searchInput.setText(item.second);
                String keyword = searchInput.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra(EXTRA_KEYWORD, keyword);
                setResult(RESULT_OK, data);
                onBackPressed();
            }
        });

        findViewById(R.id.recent_search_terms_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cacheManager.clearRecentRentSearchTerms();
                refreshRecentSearches();
            }
        });

        // A missing extra gives null, which leaves the input empty.
        String query = getIntent().getStringExtra(EXTRA_KEYWORD);
        searchInput.setText(query);
        refreshRecentSearches();
    }

    @Override
    public boolean onEditorAction(TextView textView, final int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is consumed. Other actions return false so their
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            String keyword = searchInput.getText().toString().trim();
            keyword = keyword == null ? "" : keyword;
            // This path records the keyword in the rent recent-terms list that
            // refreshRecentSearches reads back.
            cacheManager.addRecentRentSearchTerm(keyword);
            Intent data = new Intent();
            data.putExtra(EXTRA_KEYWORD, keyword);
            setResult(RESULT_OK, data);
            onBackPressed();
            return true;
        }
        return false;
    }
}
