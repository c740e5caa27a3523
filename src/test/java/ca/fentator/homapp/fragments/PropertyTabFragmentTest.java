/*
 * Follows a news article from the Home screen's news tab to the web page it opens, and on to the
 * share chooser that the page's toolbar action starts. Robolectric only records started
 * activities, so each next screen is built by hand from the recorded intent.
 */
package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.WebViewActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyTabFragmentTest {

    @Test
    public void anArticleFromTheNewsTabOpensAndSharesItsLink() throws Exception {
        Activity main = AppStart.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_NEWS).select();
        RecyclerView news = main.findViewById(R.id.news_listings);
        // The lambda gives null until the news list has bound a row, so no empty list is read.
        View first = AppStart.runUntil(() -> news.getChildCount() > 0 ? news.getChildAt(0) : null);
        assertEquals("Spring market update", ((TextView) first.findViewById(R.id.news_item_title)).getText().toString());

        first.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so the page has loaded its URL before the URL is
        // read.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        assertEquals("https://www.realty.example/blog/400",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        page.findViewById(R.id.toolbar_action).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent carries
        // the page URL as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.realty.example/blog/400", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
