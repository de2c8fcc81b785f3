package com.jalnedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.services.banners.BannerView;
import java.time.Duration;
import org.junit.Test;

/** The ad SDK's start and the four networks through the page's prompts. */
public class AdsTest extends GameHarness {
    static final String START = "js://start?device=dev1&insert=ca-insert&audio=ca-audio&banner=ca-banner&insertreward=ca-reward";

    /**
     * Counts exact matches rather than testing presence, so a test can tell a single notice from a
     * repeated one, e.g. two audio 'ready' notices because two rewarded handlers load.
     */
    static long count(String script) {
        return PageShadow.scripts.stream().filter(script::equals).count();
    }

    /**
     * Scans the content frame from the last child down, so the most recently added view of the
     * type is returned. Gives null when none matches, which the assertNotNull and assertSame
     * checks rely on.
     */
    static <T extends View> T contentView(GameActivity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    @Test
    public void startShowsTheGameAndStartsAdMobOnce() {
        launch();
        assertEquals("NO", prompt("js://advertising?t=insert&a=ready"));
        // Start answers the empty string; its effects are all side effects, such as showing the
        // WebView and loading every AdMob kind.
        assertEquals("", prompt(START));
        assertEquals(View.VISIBLE, activity.androidWebview.getVisibility());
        InterstitialAd insert = activity._googlead_insert_handler;
        assertTrue(insert.isLoaded());
        // The tests expect 2 in this field after start and again after a rewarded interstitial is
        // shown and reloaded, just as for the banner's field below.
        assertEquals(2, activity._googlead_insertreward_loaded);
        assertTrue(activity._googlead_audio_handler1.isLoaded());
        assertTrue(activity._googlead_audio_handler2.isLoaded());
        assertEquals(2, activity._googlead_chapter_loaded);
        assertEquals(View.INVISIBLE, activity._googlead_chapter_handler.getVisibility());
        assertTrue(noticed("admob", "insert", "loaded"));
        // Exactly two audio 'ready' notices, one for each of the two rewarded handlers.
        assertEquals(2, count("window.onJsPrompt('admob','audio','ready')"));
        assertTrue(noticed("admob", "chapter", "loaded"));

        // Clearing first means any notice after the second start would show up; none does, and the
        // interstitial instance is unchanged, so ads start only once per process state.
        PageShadow.scripts.clear();
        prompt(START);
        assertSame(insert, activity._googlead_insert_handler);
        assertTrue(PageShadow.scripts.isEmpty());
    }

    @Test
    public void admobShowsEachKindAndReloads() {
        launch();
        prompt(START);
        assertEquals("YES", prompt("js://advertising?at=admob&t=insert&a=ready"));
        PageShadow.scripts.clear();
        // Show answers NO even though the ad runs: open, close and the reload's 'loaded' arrive in
        // this exact order, and the assertion compares the whole list.
        assertEquals("NO", prompt("js://advertising?at=admob&t=insert&a=show"));
        assertEquals("[window.onJsPrompt('admob','insert','open'), window.onJsPrompt('admob','insert','close'), "
                + "window.onJsPrompt('admob','insert','loaded')]", PageShadow.scripts.toString());

        PageShadow.scripts.clear();
        prompt("js://advertising?t=audio&a=show");
        assertTrue(noticed("admob", "audio", "reward"));
        assertTrue(noticed("admob", "audio", "close"));
        assertEquals("YES", prompt("js://advertising?t=audio&a=ready"));
        // With d= the data itself is sent as the notice's third argument; after both shows exactly
        // one 'close' notice is in the list.
        prompt("js://advertising?t=audio&a=show&d=gems:5");
        assertTrue(noticed("admob", "audio", "gems:5"));
        assertEquals(1, count("window.onJsPrompt('admob','audio','close')"));
        // Advances the main looper by 100 ms before checking that both rewarded handlers are
        // loaded again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity._googlead_audio_handler1.isLoaded() && activity._googlead_audio_handler2.isLoaded());

        PageShadow.scripts.clear();
        assertEquals("YES", prompt("js://advertising?t=insertreward&a=ready"));
        // The data it's\9 comes back as it\'s\\9: the apostrophe and backslash each get a
        // backslash, so the value stays inside the single-quoted JavaScript string argument.
        prompt("js://advertising?t=insertreward&a=show&d=" + Uri.encode("it's\\9"));
        assertEquals("[window.onJsPrompt('admob','insertreward','reward'), window.onJsPrompt('admob','insertreward','it\\'s\\\\9')]",
                PageShadow.scripts.toString());
        // Back to 2, so the rewarded interstitial reloaded after its show.
        assertEquals(2, activity._googlead_insertreward_loaded);

        prompt("js://advertising?t=chapter&a=show");
        assertEquals(View.VISIBLE, activity._googlead_chapter_handler.getVisibility());
        // Hide answers NO and leaves the banner INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals("NO", prompt("js://advertising?t=chapter&a=hide"));
        assertEquals(View.INVISIBLE, activity._googlead_chapter_handler.getVisibility());
    }

    @Test
    public void chartboostStartsOnceAndShowsItsAds() {
        launch();
        prompt("js://start");
        assertEquals("yes", prompt("js://chartboost?appid=app1&appsignature=sig1"));
        assertEquals(2, activity._chartboost_insert_loaded);
        assertEquals(2, activity._chartboost_audio_loaded);
        assertTrue(noticed("admob", "insert", "ready"));
        assertTrue(noticed("admob", "audio", "loaded"));
        assertTrue(noticed("admob", "chapter", "loaded"));
        // A second start prompt adds no second insert 'ready', so Chartboost is set up once.
        prompt("js://chartboost?appid=app1&appsignature=sig1");
        assertEquals(1, count("window.onJsPrompt('admob','insert','ready')"));

        assertEquals("YES", prompt("js://advertising?at=chartboost&t=insert&a=ready"));
        prompt("js://advertising?at=chartboost&t=insert&a=show");
        assertTrue(noticed("admob", "insert", "close"));
        // The show's close is followed by a fresh 'ready', making two in all since setup, which
        // shows the interstitial reloads after closing.
        assertEquals(2, count("window.onJsPrompt('admob','insert','ready')"));
        prompt("js://advertising?at=chartboost&t=audio&a=show&d=gems:1");
        assertTrue(noticed("admob", "audio", "gems:1"));
        // The rewarded show sends its data but no 'close' in this flow; the skipped video below is
        // the case that closes.
        assertFalse(noticed("admob", "audio", "close"));
        prompt("js://advertising?at=chartboost&t=chapter&a=show");
        assertTrue(noticed("admob", "chapter", "show"));
        ChartboostBanner banner = activity._chartboost_chapter_handler;
        assertEquals(View.VISIBLE, banner.getVisibility());
        prompt("js://advertising?at=chartboost&t=chapter&a=hide");
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A rewarded video the player skips is dismissed and closed without completing: no reward data.
        Chartboost.setDelegate(null);
        prompt("js://advertising?at=chartboost&t=audio&a=show&d=gems:4");
        // The dismiss and close callbacks are called by hand on the activity's own delegate, so
        // the test fixes their order and leaves out any completion callback.
        activity._ChartboostDelegate_handler.didDismissRewardedVideo("Default");
        activity._ChartboostDelegate_handler.didCloseRewardedVideo("Default");
        assertTrue(noticed("admob", "audio", "close"));
        assertFalse(noticed("admob", "audio", "gems:4"));
    }

    @Test
    public void facebookLoadsShowsAndRetriesAFailedLoad() {
        launch();
        prompt("js://start");
        // The banner, interstitial and rewarded placement ids each come as their own query
        // parameter.
        assertEquals("yes", prompt("js://facebookad?chapter=fb-banner&insert=fb-insert&audio=fb-audio"));
        assertTrue(noticed("admob", "insert", "ready"));
        assertTrue(noticed("admob", "audio", "loaded"));
        assertEquals("YES", prompt("js://advertising?at=facebook&t=audio&a=ready"));
        prompt("js://advertising?at=facebook&t=audio&a=show&d=gems:2");
        assertTrue(noticed("admob", "audio", "reward"));
        assertTrue(noticed("admob", "audio", "gems:2"));
        // After a rewarded show the ad is used up, so ready answers NO right away.
        assertEquals("NO", prompt("js://advertising?at=facebook&t=audio&a=ready"));
        prompt("js://advertising?at=facebook&t=insert&a=show");
        assertEquals("NO", prompt("js://advertising?at=facebook&t=insert&a=ready"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The interstitial is ready again only once 5 s of main-looper time have passed, so its
        // reload is scheduled on the looper rather than done at once.
        assertEquals("YES", prompt("js://advertising?at=facebook&t=insert&a=ready"));

        prompt("js://advertising?at=facebook&t=chapter&a=show");
        assertTrue(noticed("admob", "chapter", "loaded"));
        // Showing the banner adds a Facebook AdView to the activity's content frame.
        assertNotNull(contentView(activity, com.facebook.ads.AdView.class));
        prompt("js://advertising?at=facebook&t=chapter&a=hide");

        // A second launch in the same test keeps the ad statics set by the first, because
        // GameHarness restores them only before each test.
        launch();
        prompt("js://start");
        PageShadow.scripts.clear();
        prompt("js://facebookad?chapter=&insert=&audio=fb-audio");
        assertEquals(1, count("window.onJsPrompt('admob','insert','error')"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // An empty insert id makes the load fail with one 'error'. After 5 s of looper time a
        // second 'error' comes, so a failed load is retried on a delay.
        assertEquals(2, count("window.onJsPrompt('admob','insert','error')"));
    }

    @Test
    public void unityAdsStartsOnceAndShowsItsAds() {
        launch();
        prompt("js://start");
        assertEquals("yes", prompt("js://unityads?gameid=g1&insert=u-insert&audio=u-audio&chapter=u-banner"));
        BannerView banner = contentView(activity, BannerView.class);
        // Starting Unity Ads adds its BannerView to the content frame hidden; chapter show and
        // hide only switch its visibility.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(noticed("admob", "chapter", "loaded"));
        assertTrue(noticed("admob", "audio", "loaded"));
        prompt("js://unityads?gameid=g1&insert=u-insert&audio=u-audio&chapter=u-banner");
        // A repeated start prompt finds the same BannerView, so no second banner is added.
        assertSame(banner, contentView(activity, BannerView.class));

        assertEquals("YES", prompt("js://advertising?at=unityads&t=audio&a=ready"));
        assertEquals("YES", prompt("js://advertising?at=unityads&t=chapter&a=ready"));
        PageShadow.scripts.clear();
        prompt("js://advertising?at=unityads&t=audio&a=show&d=gems:3");
        // A Unity rewarded show sends a 'start' notice before the data notice.
        assertTrue(noticed("admob", "audio", "start"));
        assertTrue(noticed("admob", "audio", "gems:3"));
        prompt("js://advertising?at=unityads&t=chapter&a=show");
        assertEquals(View.VISIBLE, banner.getVisibility());
        prompt("js://advertising?at=unityads&t=chapter&a=hide");
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
