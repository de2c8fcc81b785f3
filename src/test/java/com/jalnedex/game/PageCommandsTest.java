package com.jalnedex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The page's commands, answered and noticed through the WebView. */
public class PageCommandsTest extends GameHarness {
    @Test
    public void answersTheFacts() throws Exception {
        launch();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + Build.SERIAL).getBytes());
        // The id is the MD5 of ANDROID_ID followed by Build.SERIAL, in lowercase hex. %032x on a
        // positive BigInteger pads with zeros, so a digest starting with a zero byte still gives
        // 32 digits.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, digest)), prompt("js://id"));
        assertEquals(Build.MODEL, prompt("js://model"));
        assertEquals(Build.VERSION.RELEASE, prompt("js://version"));
        assertEquals(Build.USER, prompt("js://name"));
        assertEquals("Game", prompt("js://appname"));
        assertEquals("com.cwh5game.kllandlord", prompt("js://appid"));
        assertEquals("1.0", prompt("js://appversion"));
        assertEquals("android", prompt("js://platform"));
        assertEquals("google", prompt("js://channel"));
        assertEquals("YES", prompt("js://iscanopenjump"));
        assertEquals("YOUR_ENCRYPT_KEY", prompt("js://encryptkey"));
        assertEquals("yes", prompt("js://fast"));
        assertEquals("yes", prompt("js://fullscreen"));
        // _appfinishloaded is static, so it would outlive the activity; GameHarness restores it
        // before each test, which is why it starts false here.
        assertFalse(GameActivity._appfinishloaded);
        assertEquals("", prompt("js://finishload"));
        assertTrue(GameActivity._appfinishloaded);
        // An unknown command answers the empty string rather than failing.
        assertEquals("", prompt("js://nosuch"));
    }

    @Test
    public void restartReloadsTheGameAndClearRestoresItFirst() throws Exception {
        launch();
        WebView first = activity.androidWebview;
        // A normal restart builds a new WebView and loads the cached index again with no
        // firststart flag.
        assertEquals("yes", prompt("js://restart?type=normal"));
        WebView second = activity.androidWebview;
        assertNotSame(first, second);
        assertTrue(shadowOf(second).getLastLoadedUrl().contains("/unity/index.html?native=yes&s="));
        assertFalse(shadowOf(second).getLastLoadedUrl().contains("firststart"));
        prompt("js://start");
        assertTrue(shadowOf(first).wasDestroyCalled());

        File stale = new File(activity.getFilesDir(), "unity/stale.js");
        Files.write(stale.toPath(), "old".getBytes());
        assertEquals("yes", prompt("js://restart?type=clear"));
        assertTrue(shadowOf(second).wasDestroyCalled());
        // After a clear restart the new WebView is set from background work, so the test polls for
        // it.
        waitFor(() -> activity.androidWebview != null);
        assertTrue(shadowOf(activity.androidWebview).getLastLoadedUrl().endsWith("&firststart=yes"));
        // Clearing deletes what was in files/unity but leaves the directory in place for the
        // reloaded game.
        assertFalse(stale.exists());
        assertTrue(new File(activity.getFilesDir(), "unity").isDirectory());
    }

    @Test
    public void resourceAnswersTheSplashAndAssets() throws Exception {
        launch();
        // login.jpg is read from the app's drawables, and other names are read from the assets.
        // Images come back as base64 data URIs typed by extension, text files as plain text, and a
        // missing file as the empty string.
        String splash = prompt("js://resource?file=login.jpg");
        assertTrue(splash.startsWith("data:image/jpg;base64,"));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/login.jpg")),
                Base64.decode(splash.substring("data:image/jpg;base64,".length()), Base64.DEFAULT));
        String png = prompt("js://resource?file=dot.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/dot.png")),
                Base64.decode(png.substring("data:image/png;base64,".length()), Base64.DEFAULT));
        assertEquals("hello from the assets\n", prompt("js://resource?file=hello.txt"));
        assertEquals("", prompt("js://resource?file=missing.txt"));
    }

    @Test
    public void copyPutsTheContentOnTheClipboard() {
        launch();
        // The content parameter is URL-decoded, so room%2042 becomes "room 42".
        assertEquals("", prompt("js://copy?content=room%2042"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openViewsTheUrlAndNoticesItsResult() {
        launch();
        prompt("js://start");
        // A web open answers the decoded URL and starts ACTION_VIEW for a result, and its result
        // is noticed as open/success/web.
        assertEquals("https://example.com/news", prompt("js://open?url=https%3A%2F%2Fexample.com%2Fnews&type=web"));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.intent.getData());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(noticed("open", "success", "web"));

        prompt("js://open?url=https%3A%2F%2Fexample.com&type=jump");
        // A jump open starts a chooser wrapping the view intent, and not for a result.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.com"), view.getData());
    }

    @Test
    public void shareSendsTheAppIconThroughTheFileProviderOrText() throws Exception {
        launch();
        prompt("js://start");
        prompt("js://share?title=Come%20play&desc=https%3A%2F%2Fexample.com");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri icon = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", icon.getScheme());
        assertEquals("com.cwh5game.kllandlord.fileprovider", icon.getAuthority());
        assertTrue(icon.getPath().startsWith("/images/"));
        assertTrue(new File(activity.getFilesDir(), icon.getPath()).length() > 0);
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(noticed("share", "success", ""));

        prompt("js://share?title=Come%20play");
        Intent text = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // Without a desc the share is text/plain: the title, a space and the Play Store link built
        // from the app id.
        assertEquals("Come play https://play.google.com/store/apps/details?id=com.cwh5game.kllandlord",
                text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailIsTheDeviceAccountsAddress() {
        launch();
        // With no com.google account on the device the email answer is empty; once one is added,
        // its name is the answer.
        assertEquals("", prompt("js://email"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        assertEquals("player@example.com", prompt("js://email"));
    }

    @Test
    public void locationIsNoticedOnceAskedAndKnown() {
        launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is handed to the activity's permission callback directly, as the system would
        // after a request.
        activity.onRequestPermissionsResult(52235, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        prompt("js://start");
        // Before any fix the location prompt answers empty and sends nothing.
        assertEquals("", prompt("js://location"));
        assertTrue(PageShadow.scripts.isEmpty());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        String prefix = "window.onJsPrompt('location','position','";
        String script = PageShadow.scripts.get(0);
        assertTrue(script.startsWith(prefix));
        // The notice's third argument is JSON; cutting the prefix and the trailing "')" leaves the
        // object to parse.
        JsonObject position = JsonParser.parseString(script.substring(prefix.length(), script.length() - 2)).getAsJsonObject();
        assertEquals(48.5, position.get("latitude").getAsDouble(), 0);
        assertEquals(2.25, position.get("longitude").getAsDouble(), 0);

        PageShadow.scripts.clear();
        prompt("js://location");
        // Asking again resends the same script, so the last known position is kept and reused.
        assertEquals(script, PageShadow.scripts.get(0));
    }

    @Test
    public void lifecycleIsNoticedToThePage() {
        launch();
        controller.pause();
        assertTrue(PageShadow.scripts.isEmpty());
        controller.resume();
        prompt("js://start");
        activity.onBackPressed();
        // The key-back notice is posted to the main looper, so the looper must run before the
        // check.
        idle();
        assertTrue(noticed("system", "keyback", ""));
        controller.pause();
        assertTrue(noticed("system", "pause", ""));
        controller.resume();
        assertTrue(noticed("system", "resume", ""));
    }
}
