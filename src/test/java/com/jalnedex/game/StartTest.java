/*
 * Launches the game activity through the harness and checks its first screen. The splash view must
 * be the first child of the content frame and come from the login drawable. The WebView must stay
 * invisible while it loads the index page from the app's files directory. The page may read file
 * URLs but has no universal access from them.
 */
package com.jalnedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import com.cwh5game.kllandlord.R;
import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void showsTheSplashAndLoadsTheCachedGameInAHiddenWebView() {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.gameFirstStartView, content.getChildAt(0));
        assertEquals(R.drawable.login, shadowOf(activity.gameFirstStartView.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.androidWebview.getVisibility());
        // The test compares only this prefix and checks nothing after s=.
        String cached = "file:" + activity.getFilesDir().getAbsolutePath() + "/unity/index.html?native=yes&s=";
        assertTrue(shadowOf(activity.androidWebview).getLastLoadedUrl().startsWith(cached));
        // The page reads its own files; it is given no access to every origin.
        assertTrue(activity.androidWebview.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(activity.androidWebview.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
