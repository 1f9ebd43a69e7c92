package com.jaldanix.jingshuijiApp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import backend.BackendServer;

/**
 * Shared by the job tests: the backend stand-in in-process on a free port with OkHttpUtils pointed at
 * it, a clean login store, and waiting for the asynchronous replies to reach the screens.
 */
public abstract class AppTestBase {
    protected static BackendServer server;
    private static HttpServer errorPages;
    private static volatile int errorStatus;
    private static volatile Function<String, String> errorBody;
    private static final AtomicInteger mobiles = new AtomicInteger(1000);

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getPort());
        SPUtils.getInstance().clear();
    }

    /** Points the app at a port where nothing listens, so every request fails as with no network. */
    protected static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Points the app at a server that answers every request with this status and body, as an error page would. */
    protected static void answering(int status, String body) throws Exception {
        answering(status, path -> body);
    }

    /** Points the app at a server that answers each request with this status and the body for its path. */
    protected static void answering(int status, Function<String, String> body) throws Exception {
        errorStatus = status;
        errorBody = body;
        if (errorPages == null) {
            errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            errorPages.createContext("/", exchange -> {
                byte[] bytes = errorBody.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(errorStatus, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            errorPages.start();
        }
        System.setProperty("backend.url", "http://127.0.0.1:" + errorPages.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for the activity to start another screen, checks it is of that type and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + started[0].getComponent().getClassName());
        }
        return launch(type, started[0]);
    }

    /** MainActivity past the agreement dialog, with one tab extra (FRAFMENTID: cart, IDS=100: my tab) or none. */
    protected static MainActivity main(String extra, String value) {
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return launch(MainActivity.class, extra == null ? intent : intent.putExtra(extra, value));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the row at adapter position i, or null. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /** The newest SMS code the stand-in "sent" to this mobile. */
    protected static String smsCode(String mobile) {
        List<String> lines = server.consoleLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + mobile + ": ")) {
                return lines.get(i).substring(("SMS to " + mobile + ": ").length()).trim();
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    protected static String newMobile() {
        return "137" + String.format("%08d", mobiles.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Posts one action to the stand-in as the app would, to set a job's starting state. */
    protected static JsonObject post(String action, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/fa_oa/public/index.php/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The demo account (admin, balance 5000, one address) logged in as the app stores a login. */
    protected static String demo() throws Exception {
        String token = post("login", null, "mobile", "13800000000", "password", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        SPUtils.getInstance().put("token", token);
        SPUtils.getInstance().put("PHONE", "13800000000");
        SPUtils.getInstance().put("PAW", "123456");
        return token;
    }

    /** A new user registered and logged in on the stand-in, stored as the app stores a login. */
    protected static String loggedInUser(String bind) throws Exception {
        String mobile = newMobile();
        post("sendMsg", null, "mobile", mobile);
        post("register", null, "mobile", mobile, "password", "pw123", "code", smsCode(mobile), "bind", bind);
        String token = post("login", null, "mobile", mobile, "password", "pw123")
                .getAsJsonObject("data").get("token").getAsString();
        SPUtils.getInstance().put("token", token);
        SPUtils.getInstance().put("PHONE", mobile);
        SPUtils.getInstance().put("PAW", "pw123");
        return token;
    }
}
