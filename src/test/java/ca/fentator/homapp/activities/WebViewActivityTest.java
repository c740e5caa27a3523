/*
 * Checks that opening a development's page records a view on the server. It starts the backend and
 * reads development 500's view count from the developments listing. Then it builds the web view
 * screen with the extras a map pin would send and waits until the count has risen by exactly one.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.network.ApiPaths;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The development's view count as the server lists it. */
    private static int viewCount(int postId) {
        // The server address comes from the homapp.server system property, and the request asks
        // for the first 20 developments.
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("homapp.server")
                + ApiPaths.PROPERTIES_GET_DEVELOPMENTS + "?from=0&size=20").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement d : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("developments")) {
                if (d.getAsJsonObject().get("post_id").getAsInt() == postId) {
                    return d.getAsJsonObject().get("view_count").getAsInt();
                }
            }
        } catch (java.io.IOException e) {
            // Read failures fail the test as assertion errors.
            throw new AssertionError(e);
        }
        // Reached when the id is not among the first 20 developments listed.
        throw new AssertionError("no development " + postId);
    }

    @Test
    public void openingADevelopmentPinsPageRecordsTheClick() throws Exception {
        AppStart.startBackend();
        int before = viewCount(500);
        // The extras a development pin's info window puts on the intent (MapsController, RentMapsController).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("blog_article_url", "https://developments.example/500")
                .putExtra("blog_share_url", "https://developments.example/500")
                .putExtra("toolbar_title", "The Grove")
                .putExtra("development_id", 500);
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();

        // Only a count of exactly before + 1 ends the wait, so the page must record one view and
        // no more.
        AppStart.runUntil(() -> viewCount(500) == before + 1 ? Boolean.TRUE : null);
    }
}
