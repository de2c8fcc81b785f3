package com.jalnedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Payments, sign-in, pictures, upload, update and review. */
public class ServicesTest extends GameHarness {
    /**
     * Set only by tests that need HTTP, so teardown checks for null.
     */
    private HttpServer server;

    @After
    public void signOutAndStop() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        if (server != null) server.stop(0);
    }

    /** The JSON the page is sent with a notice cmd/a (read as the page's script reads it), or null when none was sent. */
    static JsonObject noticedJson(String cmd, String a) {
        String prefix = "window.onJsPrompt('" + cmd + "','" + a + "','";
        for (String script : PageShadow.scripts) {
            if (script.startsWith(prefix)) {
                // The literal lies between the prefix and the trailing "')". Stripping each
                // backslash before a character undoes the activity's escaping, e.g. it\'s\\9
                // becomes it's\9. Only the first matching notice is read.
                String literal = script.substring(prefix.length(), script.length() - 2);
                return JsonParser.parseString(literal.replaceAll("\\\\(.)", "$1")).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void payIsUnpaidUnlessSetPaidAndThePurchaseIsConsumed() {
        launch();
        prompt("js://start");
        // Without setNextPurchasePaid the purchase ends unpaid: the answer is empty and a
        // google/cancel notice is sent.
        assertEquals("", prompt("js://pay?id=gold&order=o1"));
        assertTrue(noticed("google", "cancel", ""));

        // Two paid purchases of the same product in a row both go through, as the loop over o2 and
        // o3 checks.
        for (String order : new String[] {"o2", "o3"}) {
            PageShadow.scripts.clear();
            BillingClient.setNextPurchasePaid();
            prompt("js://pay?id=gold&order=" + order);
            JsonObject paid = noticedJson("google", "purchase");
            assertEquals(order, paid.get("order").getAsString());
            assertFalse(paid.get("signature").getAsString().isEmpty());
            // The purchase field is itself a JSON string, so it is parsed a second time to reach
            // productId.
            JsonObject purchase = JsonParser.parseString(paid.get("purchase").getAsString()).getAsJsonObject();
            assertEquals("gold", purchase.get("productId").getAsString());
        }
    }

    @Test
    public void facebookLoginAnswersTheSignedInUserElseCancelsAndLogoutSignsOut() {
        launch();
        prompt("js://start");
        // With no current access token the login answers "logining" and is noticed as a cancel
        // carrying the type.
        assertEquals("logining", prompt("js://login?type=facebook"));
        assertTrue(noticed("login", "cancel", "{\"type\":\"facebook\"}"));

        AccessToken.setCurrentAccessToken(new AccessToken("tok", "app", "u1", new java.util.Date(System.currentTimeMillis() + 60_000)));
        Profile.setCurrentProfile(new Profile("u1", "Ann"));
        PageShadow.scripts.clear();
        prompt("js://login?type=facebook");
        JsonObject user = noticedJson("login", "userinfo");
        assertEquals("facebook", user.get("type").getAsString());
        assertEquals("Ann", user.get("name").getAsString());
        assertEquals("u1", user.get("id").getAsString());
        assertEquals("tok", user.get("token").getAsString());

        // Logout clears both the Facebook profile and the token, and the page is sent login/fail
        // for facebook.
        assertEquals("logout", prompt("js://logout"));
        assertNull(Profile.getCurrentProfile());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(noticed("login", "fail", "{\"type\":\"facebook\"}"));
    }

    @Test
    public void googleLoginSignsInThroughTheIntentAndFailsWithoutAnAccount() {
        launch();
        prompt("js://start");
        prompt("js://login?type=google");
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameActivity.RC_SIGN_IN, signIn.requestCode);
        // A cancelled sign-in result gives a fail notice carrying the google type.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(noticed("login", "fail", "{\"type\":\"google\"}"));

        prompt("js://login?type=google");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "ann@example.com").putExtra("id", "g1").putExtra("name", "Ann"));
        idle();
        JsonObject user = noticedJson("login", "userinfo");
        assertEquals("google", user.get("type").getAsString());
        assertEquals("ann@example.com", user.get("email").getAsString());
        assertEquals("g1", user.get("id").getAsString());

        PageShadow.scripts.clear();
        prompt("js://login?type=google");
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Once a Google user is signed in, another login starts no new sign-in activity and
        // answers with the saved user's info.
        assertTrue(next == null || next.requestCode != GameActivity.RC_SIGN_IN);
        assertEquals("Ann", noticedJson("login", "userinfo").get("name").getAsString());
    }

    @Test
    public void pictureStartsTheCropperAndNoticesItsResult() {
        launch();
        prompt("js://start");
        prompt("js://picture?type=avatar&size=200");
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        // The selected notice carries the cropped image's path without its file: scheme.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/crop.png")));
        idle();
        assertTrue(noticed("picture", "select", "/sdcard/crop.png"));

        prompt("js://picture");
        crop = shadowOf(activity).getNextStartedActivityForResult();
        // A cropper error result ends as a picture/fail notice, whatever else that notice holds.
        shadowOf(activity).receiveResult(crop.intent, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra("error", new Exception("no image")));
        idle();
        assertTrue(PageShadow.scripts.get(PageShadow.scripts.size() - 1).startsWith("window.onJsPrompt('picture','fail','"));
    }

    @Test
    public void uploadPostsTheScaledImageAndNoticesSuccess() throws Exception {
        // The server handler runs on the server's own thread, so the request line and body are
        // handed back through AtomicReferences.
        AtomicReference<String> query = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar", exchange -> {
            query.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        launch();
        prompt("js://start");
        File picture = new File(activity.getFilesDir(), "photo.png");
        // A 400×300 image with maxwidth=100 is scaled to 100 wide and 300×100/400 = 75 high, so
        // the aspect ratio is kept.
        Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar";
        prompt("js://upload?url=" + Uri.encode(url) + "&id=7&uid=u1&file=" + Uri.encode(picture.getPath())
                + "&save=yes&maxsize=1000000&maxwidth=100");
        // The upload runs in the background, so the test polls until the success notice naming the
        // file arrives.
        waitFor(() -> noticed("upload", "success", picture.getPath()));
        // Only the query parameters save, uid and id are sent, in that order; url, file and the
        // size limits stay on the device side.
        assertEquals("POST save=yes&uid=u1&id=7", query.get());
        assertTrue(body.get().startsWith("file="));
        // The body is "file=" followed by the PNG in base64, so substring(5) drops the field name.
        byte[] png = Base64.decode(body.get().substring(5), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, sent.getWidth());
        assertEquals(75, sent.getHeight());
    }

    private String serveGame(Map<String, String> files) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game/", exchange -> {
            // Serves only the map's entries under /game/; any other path gets a 404 with no body,
            // and -1 as the length means no body.
            String file = files.get(exchange.getRequestURI().getPath().substring("/game/".length()));
            byte[] bytes = file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
    }

    static String task(String name, String content) throws Exception {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        // A task is name, byte length and uppercase MD5 hex joined by "|", e.g. task("a.js",
        // "aaa") starts "a.js|3|" followed by 32 hex digits.
        return name + "|" + bytes.length + "|" + String.format("%032X", new java.math.BigInteger(1, md5));
    }

    @Test
    public void updateDownloadsChecksAndWritesTheNewIndex() throws Exception {
        Map<String, String> files = new HashMap<>();
        files.put("verify_1.txt", "v1");
        files.put("js/game.js", "var level = 2;");
        files.put("update_1.json", "{\"a\":{\"b\":{}}}");
        files.put("index_2.html", "<html>version 2</html>");
        String url = serveGame(files);
        launch();
        prompt("js://start");
        prompt("js://updateitem?task=bad");
        for (String name : new String[] {"verify_1.txt", "js/game.js", "update_1.json", "index_2.html"}) {
            prompt("js://updateitem?task=" + Uri.encode(task(name, files.get(name))));
        }
        // The queued tasks are downloaded from this base URL, checked and written under
        // files/unity.
        prompt("js://updategame?url=" + Uri.encode(url));
        waitFor(() -> noticed("update", "restart", "success"));
        File unity = new File(activity.getFilesDir(), "unity");
        // The downloaded index_2.html ends up as unity/index.html, replacing the page the game
        // loads.
        assertEquals("<html>version 2</html>", new String(Files.readAllBytes(new File(unity, "index.html").toPath())));
        assertEquals("var level = 2;", new String(Files.readAllBytes(new File(unity, "js/game.js").toPath())));
        // Progress notices carry each file's byte count: verify_1.txt holds "v1", hence size 2.
        assertTrue(noticed("update", "progress", "{\"size\":2,\"file\":\"verify_1.txt\"}"));
        assertFalse(PageShadow.scripts.stream().anyMatch(s -> s.contains("'update','fail'")));
    }

    @Test
    public void updateFailsOnABadTaskAPathOutsideOrAFailedCheck() throws Exception {
        Map<String, String> files = new HashMap<>();
        files.put("verify_0.txt", "ok");
        files.put("a.js", "aaa");
        files.put("update_2.json", "{\"a\":1}");
        String url = serveGame(files);
        launch();
        prompt("js://start");
        // Each case pairs a task with the failure message it must produce. A two-field task and a
        // path leaving the game directory get the same format message; a digest that doesn't match
        // the served bytes gets "file check fail"; and update_2.json gets the version file
        // message.
        String[][] cases = {
            {"a.js|3", "下载任务格式错误"},
            {task("../shared_prefs/evil.js", "aaa"), "下载任务格式错误"},
            {"a.js|3|00000000000000000000000000000000", "file check fail"},
            {task("update_2.json", files.get("update_2.json")), "the version file check fail"},
        };
        for (String[] failing : cases) {
            PageShadow.scripts.clear();
            // Each round queues the valid verify_0.txt first, so the failure comes from the second
            // task alone.
            prompt("js://updateitem?task=" + Uri.encode(task("verify_0.txt", "ok")));
            prompt("js://updateitem?task=" + Uri.encode(failing[0]));
            prompt("js://updategame?url=" + Uri.encode(url));
            waitFor(() -> noticed("update", "fail", failing[1]));
        }
        // The ../ task was refused, so nothing was written outside the game directory.
        assertFalse(new File(activity.getFilesDir(), "shared_prefs/evil.js").exists());
    }

    @Test
    public void pingjiaRunsTheReviewFlow() throws Exception {
        launch();
        prompt("js://start");
        assertEquals("yes", prompt("js://pingjia"));
        // The review flow answers "yes" at once and reports success later, so the test polls for
        // the notice.
        waitFor(() -> noticed("pingjia", "success", "success"));
    }
}
