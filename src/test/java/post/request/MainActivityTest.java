/*
 * Drives the launched MainActivity through its views by numeric id against a local echo server,
 * checking the initial form, adding and removing rows, how GET and POST encode rows, how a
 * received cookie is sent back, and the two error texts. setUp gives each test a fresh server and
 * activity; submit sets the URL, clicks send and pumps the main looper until the response view
 * changes.
 */
package post.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app does, through MainActivity as its launcher intent starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private String base;
    /** Set-Cookie headers the server sends with its next answers. */
    private final List<String> setCookies = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Cookie keeps the session in static fields that outlive each activity, so they are
        // cleared here or one test's cookie would reach the next.
        Cookie.session_header = null;
        Cookie.session_value = null;
        // Answers with what it received: method, path and query, body, Cookie header.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // getFirst yields null when no Cookie header arrived, so the echo then ends in the literal
        // text null, as the expected strings show.
        server.createContext("/", exchange -> {
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "|"
                    + exchange.getRequestHeaders().getFirst("Cookie");
            // Each queued header goes out in list order on every answer; the list is copy-on-write
            // because the server's thread reads it while the test thread changes it.
            for (String cookie : setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Row n's name field has id 100 + n and its value field 1000 + n, so row 3 is ids 103 and
     * 1003.
     */
    private void row(int n, String name, String value) {
        ((EditText) activity.findViewById(100 + n)).setText(name);
        ((EditText) activity.findViewById(1000 + n)).setText(value);
    }

    /** Sets the url, presses Enter and waits for the response area to change. */
    private String submit(String url) throws InterruptedException {
        ((EditText) activity.findViewById(3)).setText(url);
        TextView res = activity.findViewById(8);
        String before = res.getText().toString();
        click(7, 1);
        // At most 100 polls 50 ms apart, about five seconds; idling the main looper runs what the
        // request posted back to the UI thread. If the text never changes, the old text is
        // returned and the assertion fails.
        for (int i = 0; i < 100 && res.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return res.getText().toString();
    }

    @Test
    public void startShowsTheForm() {
        // Id 2 is POST and id 1 GET, as the request tests show; five rows exist at start, so 105
        // is there and 106 is not.
        assertTrue(((RadioButton) activity.findViewById(2)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(1)).isChecked());
        assertEquals("http://www.", ((EditText) activity.findViewById(3)).getText().toString());
        assertNotNull(activity.findViewById(105));
        assertNotNull(activity.findViewById(1005));
        assertNull(activity.findViewById(106));
        assertEquals("Please input the field above before make request to your target server",
                ((TextView) activity.findViewById(8)).getText().toString());
    }

    @Test
    public void plusAddsARow() {
        click(5, 1);
        assertNotNull(activity.findViewById(106));
        assertNotNull(activity.findViewById(1006));
    }

    @Test
    public void minusRemovesTheLastRow() {
        click(6, 1);
        assertNull(activity.findViewById(105));
        assertNull(activity.findViewById(1005));
        assertNotNull(activity.findViewById(104));
    }

    @Test
    public void rowsStayBetweenOneAndAHundred() {
        // From five rows, 120 presses would give 125, but the count stops at 100 (ids up to 200);
        // 120 presses of minus stop at one row.
        click(5, 120);
        assertNotNull(activity.findViewById(200));
        assertNull(activity.findViewById(201));
        click(6, 120);
        assertNotNull(activity.findViewById(101));
        assertNotNull(activity.findViewById(1001));
        assertNull(activity.findViewById(102));
    }

    @Test
    public void getSendsTheNamedRowsInTheQuery() throws Exception {
        ((RadioButton) activity.findViewById(1)).setChecked(true);
        row(1, "a", "1");
        row(2, "", "skipped");
        row(3, "b", "2");
        // With no query in the URL a ? is added and each named row is prefixed with &, giving
        // ?&a=1&b=2; the nameless row 2 and the empty rows 4 and 5 are left out.
        assertEquals("GET /echo?&a=1&b=2||null", submit(base + "/echo"));
        row(3, "b c", "x y&z=José");
        // An existing query is kept and the rows follow it, URL-encoded in UTF-8: space as +, & as
        // %26, = as %3D, é as %C3%A9.
        assertEquals("GET /echo?q=0&a=1&b+c=x+y%26z%3DJos%C3%A9||null", submit(base + "/echo?q=0"));
    }

    @Test
    public void postSendsTheNamedRowsFormEncodedInUtf8() throws Exception {
        row(1, "a", "José");
        row(2, "", "skipped");
        row(3, "b", "x y");
        assertEquals("POST /echo|a=Jos%C3%A9&b=x+y|null", submit(base + "/echo"));
    }

    @Test
    public void theLastSetCookieIsSentBackOnGetAndPost() throws Exception {
        row(1, "a", "1");
        setCookies.add("old=1");
        setCookies.add("sid=abc; Path=/");
        // The first request carries no cookie; of the two Set-Cookie headers in its answer only
        // the last, sid=abc, is kept, without its attributes.
        assertEquals("POST /|a=1|null", submit(base + "/"));
        setCookies.set(1, "sid=def");
        ((RadioButton) activity.findViewById(1)).setChecked(true);
        // The GET sends the previous answer's cookie; this answer sets sid=def, which the next
        // POST sends.
        assertEquals("GET /?&a=1||sid=abc", submit(base + "/"));
        ((RadioButton) activity.findViewById(2)).setChecked(true);
        assertEquals("POST /|a=1|sid=def", submit(base + "/"));
        String otherHost = "http://localhost:" + server.getAddress().getPort() + "/";
        assertEquals("POST /|a=1|null", submit(otherHost));
        ((RadioButton) activity.findViewById(1)).setChecked(true);
        assertEquals("GET /?&a=1||null", submit(base + "/"));
    }

    @Test
    public void failuresShowErrorAndBadUrlsShowCapitalError() throws Exception {
        int closed;
        // A port bound and released at once has no listener afterwards, so the connection is
        // refused and the app shows Error.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        assertEquals("Error", submit("http://127.0.0.1:" + closed + "/"));
        ((RadioButton) activity.findViewById(1)).setChecked(true);
        // A space makes the URL unusable, which shows ERROR rather than Error.
        assertEquals("ERROR", submit(base + "/a b"));
    }
}
