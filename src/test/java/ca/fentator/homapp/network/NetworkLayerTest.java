/*
 * Runs real service calls from ApiManager against an HttpServer on a free loopback port. Before
 * each test, homapp.server points at that port and ApiManager's cached instance is dropped, so the
 * next getInstance builds a client for the port. serve scripts the status of each successive call
 * to a path and records every request. waitFor pumps the main looper until the expected callback
 * has run.
 */
package ca.fentator.homapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.PropertiesResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's service calls through ApiManager against a loopback server: lenient parsing, delivery
 * on the main thread (also for a retried call) and the upload path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkLayerTest {

    private HttpServer server;
    /**
     * Holds each request as method, URI and body. The server's handler threads write to it, so
     * writes lock on the list.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        System.setProperty("homapp.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // ApiManager reads homapp.server when it is built; build it again for this server.
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops the cached client. Without this, a client built
        // for an earlier test's port would be reused.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("homapp.server");
    }

    /**
     * codes gives the status of each call in turn, and the last code repeats: with 500, 200 the
     * first call gets 500 and every later call gets 200. A 0 closes the exchange without
     * answering, which the client sees as a broken connection. A 200 answers with LISTINGS_JSON,
     * and any other status answers with an empty object.
     */
    private void serve(String path, final int... codes) {
        final AtomicInteger calls = new AtomicInteger();
        server.createContext("/" + path, exchange -> {
            // The \\A delimiter makes next() return the whole body as one token. ISO-8859-1 maps
            // each byte to one char, so binary multipart bodies can still be searched as text.
            String body = new Scanner(exchange.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            // Math.min clamps the call index to the last code, so with codes {0} the third call
            // still reads index 0.
            int code = codes[Math.min(calls.getAndIncrement(), codes.length - 1)];
            if (code == 0) {
                exchange.close();
            } else {
                answer(exchange, code, code == 200 ? LISTINGS_JSON : "{}");
            }
        });
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The declared length is the UTF-8 byte count rather than the string length, so multi-byte
        // text is framed correctly.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Numbers, flags and lists arrive here as strings, "null", "" or null, on purpose: the parsing
     * test expects the models to turn them into ints, booleans and empty lists.
     */
    private static final String LISTINGS_JSON = "{\"success\":\"Y\",\"error_code\":\"\",\"error_message\":null,"
            + "\"results_found\":\"12\",\"today_results_found\":\"null\",\"has_more\":\"Y\",\"developments\":\"\","
            + "\"properties\":[{\"sysid\":\"42\",\"lat\":\"49.25\",\"lng\":-123.1,\"agent_flag\":\"Y\",\"google_ad\":\"0\","
            + "\"view_count\":\"\",\"bookmark_count\":null,\"album_array\":[\"a.jpg\"],\"friend_reco_list\":\"\"}]}";

    /** Runs the main looper until done reports true, so callbacks posted from OkHttp threads run. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms, about five seconds, before the final assertion
        // reports that no callback came.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no callback", done.getAsBoolean());
    }

    private static PropertiesRequest listingsRequest() {
        return new PropertiesRequest.PropertiesRequestBuilder().createPropertiesRequest();
    }

    @Test
    public void lenientResponseJsonIsParsedIntoTheModels() throws Exception {
        serve(ApiPaths.PROPERTIES_GET_PROPERTY_LIST, 200);
        final List<Response<PropertiesResponse>> got = new ArrayList<>();

        ApiManager.getInstance().getPropertiesService().getPropertyList(listingsRequest(), "Greater Vancouver")
                .enqueue(new ApiCallback<PropertiesResponse>() {
                    @Override
                    public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                        super.onResponse(call, response);
                        got.add(response);
                    }
                });
        waitFor(() -> !got.isEmpty());

        PropertiesResponse body = got.get(0).body();
        assertTrue(body.isSuccess());
        // Each check pairs with a field of LISTINGS_JSON: null error_message gives "", "12" gives
        // 12, "null" and "" give 0, "Y" gives true, "0" gives false, and "" for a list gives an
        // empty list.
        assertEquals("", body.error_message);
        assertEquals(12, body.results_found);
        assertEquals(0, body.today_results_found);
        assertTrue(body.hasMore());
        assertTrue(body.developments.isEmpty());
        Property property = body.properties.get(0);
        assertEquals(42L, property.sysid);
        assertEquals(49.25, property.lat, 0);
        assertTrue(property.agent_flag);
        assertEquals(false, property.google_ad);
        assertEquals(0, property.view_count);
        assertEquals(Arrays.asList("a.jpg"), property.album_array);
        assertTrue(property.friend_reco_list.isEmpty());
        // The call is sent as a POST, with the city as a query parameter encoded with %20 for the
        // space and a JSON object as the body.
        assertTrue(requests.get(0), requests.get(0).startsWith(
                "POST /" + ApiPaths.PROPERTIES_GET_PROPERTY_LIST + "?city=Greater%20Vancouver {"));
    }

    @Test
    public void serverErrorReachesOnFailureAndRetriedCallSucceedsOnMainThread() throws Exception {
        serve(ApiPaths.PROPERTIES_GET_PROPERTY_LIST, 500, 200);
        final List<String> events = new ArrayList<>();

        ApiManager.getInstance().getPropertiesService().getPropertyList(listingsRequest(), "")
                .enqueue(new Callback<PropertiesResponse>() {
                    @Override
                    public void onResponse(Call<PropertiesResponse> call, Response<PropertiesResponse> response) {
                        // Plain Retrofit delivers an HTTP 500 to onResponse. The expected failure
                        // event shows that the client built by ApiManager routes it to onFailure
                        // instead, and on the main thread even with this bare Callback.
                        events.add("response " + response.body().results_found + " main=" + isMainThread());
                    }

                    @Override
                    public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                        events.add("failure main=" + isMainThread());
                        // A Retrofit call runs only once, so the retry enqueues a clone with the
                        // same callback. The second call gets 200 and lands in onResponse.
                        call.clone().enqueue(this);
                    }
                });
        waitFor(() -> events.size() == 2);

        assertEquals(Arrays.asList("failure main=true", "response 12 main=true"), events);
    }

    @Test
    public void brokenConnectionReachesOnFailureOnMainThread() throws Exception {
        serve(ApiPaths.PROPERTIES_GET_PROPERTY_LIST, 0);
        final List<String> events = new ArrayList<>();

        ApiManager.getInstance().getPropertiesService().getPropertyList(listingsRequest(), "")
                .enqueue(new ApiCallback<PropertiesResponse>() {
                    @Override
                    public void onFailure(Call<PropertiesResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        // The closed exchange reaches the callback as an IOException, delivered on
                        // the main thread.
                        events.add((t instanceof IOException) + " main=" + isMainThread());
                    }
                });
        waitFor(() -> !events.isEmpty());

        assertEquals("true main=true", events.get(0));
    }

    @Test
    public void uploadSendsEachFileAndAnswersTheServedUrlsInOrder() throws Exception {
        server.createContext("/" + ApiPaths.FILE_UPLOAD_FILE, exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
            // Each request is told apart by its filename. A success answer also needs the type
            // part with RENT_PHOTO in the body; otherwise the answer is success N.
            String name = body.contains("filename=\"one.jpg\"") ? "one.jpg" : "two.jpg";
            boolean typed = body.contains("name=\"type\"") && body.contains(UploadConfig.RENT_PHOTO);
            answer(exchange, 200, typed ? "{\"success\":\"Y\",\"url\":\"/files/" + name + "\"}"
                    : "{\"success\":\"N\",\"error_message\":\"no type\"}");
        });
        File dir = Files.createTempDirectory("upload").toFile();
        File one = new File(dir, "one.jpg");
        File two = new File(dir, "two.jpg");
        Files.write(one.toPath(), new byte[]{1, 2, 3});
        Files.write(two.toPath(), new byte[]{4, 5});
        final List<Object> got = new ArrayList<>();

        ApiManager.getInstance().getNotificationService().upload(UploadConfig.RENT_PHOTO,
                Arrays.asList(one.getPath(), two.getPath()), new CallbackHolder.UploadCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        got.add(urls);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        got.add(e);
                    }
                });
        waitFor(() -> !got.isEmpty());

        // The handler serves one file per request, yet the URLs come back in the order of the
        // paths given.
        assertEquals(Arrays.asList("/files/one.jpg", "/files/two.jpg"), got.get(0));
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
