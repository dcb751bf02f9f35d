/*
 * Runs oAuth, gMail, googleDrive and googleNews against a local GoogleServers, started once and
 * shared by every test. Heard records each authInterface callback in the order it comes. signIn
 * drives the real sign-in: runAuth opens a dialog with a WebView, the code URL is fetched from the
 * server without following its redirect, and the redirect is handed to the WebView client as if
 * the page had loaded it. Answers arrive asynchronously, so await polls a condition while idling
 * the main looper. The server's failing paths, token expiry and request counter are shared across
 * tests.
 */
package com.renvenex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenex.api.googleNews;
import com.renvenex.api.httpInterface;
import com.renvenex.ultimateLiveLight.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.google.GoogleServers;

/**
 * L13 oAuth, L14 gMail, L15 googleDrive, L16 googleNews, on the stand-in of Google's servers.
 */
@RunWith(GoogleServicesTest.Runner.class)
public class GoogleServicesTest {

    /**
     * Robolectric, with org.apache.http from httpclient rather than the few classes of it in
     * android-all. The class named too makes the configuration differ from the others' (Robolectric
     * compares no packages when it reuses a sandbox).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Starts from the default configuration for the method, so every other setting stays as
         * the base runner's.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    private static final String API = "https://www.googleapis.com";
    /**
     * Static so the server starts only once for all tests; setUp clears its failing paths instead
     * of restarting it.
     */
    private static GoogleServers google;
    private Activity activity;

    /** What an authInterface hears, in order. */
    static class Heard implements authInterface {
        final List<String> events = new ArrayList<String>();
        JSONObject json;
        JSONArray array;

        public void onComplete(JSONObject json) { this.json = json; events.add("complete"); }
        public void onError(JSONObject json) { events.add("error " + json); }
        public void authenticated() { events.add("authenticated"); }
        public void notAuthenticated() { events.add("notAuthenticated"); }
        public void onComplete(JSONArray json) { array = json; events.add("array"); }

        /** A result, or an error other than the empty one of a URL never fetched before. */
        boolean answered() {
            // An error counts only if its JSON text begins with a quoted key; an error with an
            // empty object does not end the wait.
            return json != null || events.contains("notAuthenticated") || events.stream().anyMatch(e -> e.startsWith("error {\""));
        }
    }

    @Before
    public void setUp() throws Exception {
        if (google == null) {
            google = GoogleServers.start();
        }
        // runningQuery is static, so a value left by an earlier test could hold back this test's
        // first query; it is reset before each test.
        oAuth.runningQuery = false;
        // failing holds paths the server answers with an error; clearing it keeps one test's
        // failures out of the next.
        google.failing.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // callbacks posted to it can run.
        for (int x = 0; x < 500 && !done.call(); x++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails here with a message rather than
        // letting the test go on.
        assertTrue("timed out", done.call());
    }

    /** Where the sign-in page sends the browser for this code URL. */
    private static String redirectFor(String codeUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(codeUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read instead of
        // the page they point to.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** runAuth's dialog, the sign-in page's redirect to it, and the token exchange. */
    private oAuth signIn(final Heard heard) throws Exception {
        return signIn(heard, "code=");
    }

    /** The same with the redirect's code replaced by codeParameter. */
    private oAuth signIn(final Heard heard, String codeParameter) throws Exception {
        oAuth auth = new oAuth(activity, "client-1", "secret");
        auth.runAuth(heard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.webv);
        // The dialog's WebView was told to load the sign-in URL; its last loaded URL is the code
        // URL to fetch.
        String codeUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(codeUrl, codeUrl.startsWith("https://accounts.google.com/o/oauth2/auth?redirect_uri="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        String redirect = redirectFor(codeUrl);

        // A redirect whose state does not match is ignored and the dialog stays open.
        client.onPageFinished(web, redirect.replaceAll("state=[^&]*", "state=forged"));
        assertTrue(dialog.isShowing());
        // With the real state the dialog closes. The default "code=" leaves the redirect
        // unchanged, while "code=spent" turns a code such as abc into spentabc, which the server
        // refuses.
        client.onPageFinished(web, redirect.replace("code=", codeParameter));
        assertFalse(dialog.isShowing());
        // The token exchange runs in the background, so signIn waits for a result or an error
        // before returning.
        await(heard::answered);
        return auth;
    }

    @Test
    public void signInStoresTheTokens() throws Exception {
        final List<Boolean> storedWhenHeard = new ArrayList<Boolean>();
        Heard heard = new Heard() {
            public void onComplete(JSONObject json) {
                // A new oAuth built from the activity alone already reports authenticated inside
                // onComplete, so the tokens are stored before the listener hears of success.
                storedWhenHeard.add(new oAuth(activity).isAuthenticated());
                super.onComplete(json);
            }
        };
        Heard refused = new Heard();
        // A refused code leaves the instance unauthenticated and reports only the server's
        // invalid_grant error.
        assertFalse(signIn(refused, "code=spent").isAuthenticated());
        assertEquals(List.of("error {\"error\":\"invalid_grant\"}"), refused.events);

        oAuth auth = signIn(heard);
        assertTrue(heard.json.getString("access_token").startsWith("access-"));
        assertEquals(List.of(true), storedWhenHeard);
        assertTrue(auth.isAuthenticated());
    }

    @Test
    public void queriesCacheQueueErrorsAndRefresh() throws Exception {
        // With no tokens stored, a query ends in notAuthenticated.
        assertTrue(run(new oAuth(activity), API + "/gmail/v1/users/me/messages").events.contains("notAuthenticated"));
        oAuth auth = signIn(new Heard());

        String list = API + "/gmail/v1/users/me/messages?maxResults=2";
        Heard listed = run(auth, list);
        assertEquals(List.of("complete"), listed.events);
        assertEquals(2, listed.json.getJSONArray("messages").length());
        // The repeat of the same URL is heard with no wait and adds no request to the server's
        // count, so it was answered from a cache.
        int requests = google.apiRequests.get();
        Heard cached = new Heard();
        auth.runQuery(list, cached);
        assertEquals(List.of("complete"), cached.events);
        assertEquals(requests, google.apiRequests.get());

        final Heard first = new Heard();
        final Heard second = new Heard();
        requests = google.apiRequests.get();
        auth.runQuery(API + "/gmail/v1/users/me/messages/m1", first);
        auth.runQuery(API + "/gmail/v1/users/me/messages/m2", second);
        // The half-second pause gives the second query time to start if nothing held it back; only
        // one request should have reached the server by then.
        Thread.sleep(500);
        assertEquals("the second waits for the first's answer", requests + 1, google.apiRequests.get());
        await(() -> first.json != null && second.json != null);
        assertEquals("m1", first.json.getString("id"));
        assertEquals("m2", second.json.getString("id"));
        // Both running at once, as when a token exchange ends meanwhile and clears runningQuery.
        final Heard third = new Heard();
        final Heard fourth = new Heard();
        // The format=full URLs differ from those fetched before, so neither is answered from the
        // cache.
        auth.runQuery(API + "/gmail/v1/users/me/messages/m1?format=full", third);
        // Clearing runningQuery between the two calls lets the fourth start while the third is
        // running; each must still get its own message.
        oAuth.runningQuery = false;
        auth.runQuery(API + "/gmail/v1/users/me/messages/m2?format=full", fourth);
        await(() -> third.json != null && fourth.json != null);
        assertEquals("m1", third.json.getString("id"));
        assertEquals("m2", fourth.json.getString("id"));

        // The server's JSON error for each path reaches onError as sent: invalid_request_token for
        // "/badrequest", server_error for "/nothing".
        assertTrue(run(auth, API + "/badrequest").events.contains("error {\"error\":\"invalid_request_token\"}"));
        assertTrue(run(auth, API + "/nothing").events.contains("error {\"error\":\"server_error\"}"));

        // Once tokens expire the old access token is refused, yet the query still returns m3, so
        // the refresh token is used and the request repeated.
        google.expireTokens();
        Heard afterRefresh = run(auth, API + "/gmail/v1/users/me/messages/m3");
        assertEquals("m3", afterRefresh.json.getString("id"));

        final List<String> text = new ArrayList<String>();
        // readFileASynchronous hands the exported file's text to the callback rather than parsed
        // JSON.
        auth.readFileASynchronous(API + "/drive/v2/files/d1/export?mimeType=text/plain", text::add);
        await(() -> !text.isEmpty());
        assertEquals("Batteries, bulbs\n", text.get(0));

        google.expireTokens();
        // Replacing the stored refresh token makes the refresh fail, so a query on a new instance
        // ends in invalid_request_token; the "?revoked" suffix keeps the URL out of the cache.
        activity.getSharedPreferences("AppPref", 0).edit().putString("refresh_token", "revoked").commit();
        assertEquals(List.of("error {\"error\":\"invalid_request_token\"}"),
                run(new oAuth(activity), API + "/gmail/v1/users/me/messages/m2?revoked").events);
    }

    private Heard run(oAuth auth, String url) throws Exception {
        final Heard heard = new Heard();
        auth.runQuery(url, heard);
        await(heard::answered);
        return heard;
    }

    @Test
    public void gmailMessagesWithBodyAndHeaders() throws Exception {
        signIn(new Heard());
        gMail mail = new gMail(activity);
        final Heard all = new Heard();
        // getEmails answers through onComplete(JSONArray), so the wait is on the array; an empty
        // search lists all three messages.
        mail.getEmails(10, "", all);
        await(() -> all.array != null);
        assertEquals(3, all.array.length());

        final Heard torch = new Heard();
        mail.getEmails(10, "torch", torch);
        await(() -> torch.array != null);
        assertEquals(2, torch.array.length());
        // "torch" matches two messages whose order is not fixed, so the one with id m1 is picked
        // by its id.
        JSONObject message = torch.array.getJSONObject(0).getString("id").equals("m1")
                ? torch.array.getJSONObject(0) : torch.array.getJSONObject(1);
        assertEquals("Ana <ana@example.com>", mail.getFrom(message));
        assertEquals("Torch batteries", mail.getSubject(message));
        assertEquals("Mon, 14 Dec 2026 09:00:00 +0000", mail.getDate(message));
        assertEquals("Buy new batteries for the torch.", mail.getBody(message, "text/plain"));
        assertEquals("<p>Buy new batteries for the torch.</p>", mail.getBody(message, "text/html"));
        // getBody returns the part of the given MIME type, and "" when the message has no such
        // part.
        assertEquals("", mail.getBody(message, "image/png"));

        final Heard twoWords = new Heard();
        // Both words must match, which leaves only m1.
        mail.getEmails(10, "torch batteries", twoWords);
        await(() -> twoWords.array != null);
        assertEquals(1, twoWords.array.length());
        assertEquals("m1", twoWords.array.getJSONObject(0).getString("id"));

        final Heard none = new Heard();
        mail.getEmails(10, "zebra", none);
        await(() -> none.array != null);
        assertEquals(0, none.array.length());

        // With one message's fetch failing, the list still arrives without it: two of the three.
        google.failing.add("/gmail/v1/users/me/messages/m2");
        final Heard oneFailed = new Heard();
        new gMail(activity).getEmails(10, "", oneFailed);
        await(() -> oneFailed.array != null);
        assertEquals(2, oneFailed.array.length());

        // When the list itself fails, the error reaches onError and no array is delivered.
        google.failing.add("/gmail/v1/users/me/messages");
        final Heard listFailed = new Heard();
        new gMail(activity).getEmails(10, "", listFailed);
        await(listFailed::answered);
        assertEquals(List.of("error {\"error\":\"server_error\"}"), listFailed.events);
    }

    @Test
    public void driveFolderReadWhole() throws Exception {
        // signIn returns the authenticated oAuth that googleDrive uses for its requests.
        googleDrive drive = new googleDrive(signIn(new Heard()));
        ArrayList<String> notes = folder(drive, "notes");
        assertEquals(2, notes.size());
        assertTrue(notes.containsAll(List.of("Batteries, bulbs\n", "Call Ana about the torch\n")));
        assertEquals(List.of("Nothing here\n"), folder(drive, "archive"));
        // An empty folder gives an empty list, not null.
        assertEquals(List.of(), folder(drive, "empty"));

        google.failing.add("/drive/v2/files/d1");
        // A new oAuth works from the stored tokens; one failing file drops only that file from the
        // folder's texts.
        assertEquals(List.of("Call Ana about the torch\n"), folder(new googleDrive(new oAuth(activity)), "notes"));
        google.failing.add("/drive/v2/files/notes/children");
        // When the folder's child listing fails, the callback receives null instead of a list.
        assertEquals(null, folder(new googleDrive(new oAuth(activity)), "notes"));
    }

    private ArrayList<String> folder(googleDrive drive, String folderId) throws Exception {
        final List<ArrayList<String>> read = new ArrayList<ArrayList<String>>();
        // readFilesInFolder calls back once with the texts of the whole folder.
        drive.readFilesInFolder(folderId, read::add);
        await(() -> !read.isEmpty());
        return read.get(0);
    }

    @Test
    public void newsTopTechAndByUrl() throws Exception {
        // Each item reads "Title:..., Content:..."; the top feed gives these two in order.
        assertEquals(List.of("Title:Storm warning & power cuts, Content:Keep a torch at hand 'just in case'",
                "Title:Council meets, Content:Budget talks go on"), news(listener -> new googleNews().getTopNews(listener)));
        assertEquals("Title:Phones get brighter flashes, Content:New LEDs \"double\" the light",
                news(listener -> new googleNews().getTechNews(listener)).get(0));
        assertEquals(1, news(listener -> new googleNews().getNews(
                "https://ajax.googleapis.com/ajax/services/search/news?v=1.0&rsz=8&q=accessories", listener)).size());
        // A URL that is not a news feed ends in onError, recorded as the single entry "error".
        assertEquals(List.of("error"), news(listener -> new googleNews().getNews("https://www.googleapis.com/nothing", listener)));
    }

    interface NewsCall {
        void run(httpInterface listener);
    }

    private List<String> news(NewsCall call) throws Exception {
        final List<List<String>> heard = new ArrayList<List<String>>();
        // Only the first answer is kept, from whichever callback fires; if neither does, await
        // fails with a timeout.
        call.run(new httpInterface() {
            public void onComplete(ArrayList<String> newsFeed) { heard.add(newsFeed); }
            public void onError(String message) { heard.add(List.of("error")); }
        });
        await(() -> !heard.isEmpty());
        return heard.get(0);
    }
}
