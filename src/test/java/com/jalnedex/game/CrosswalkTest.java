/*
 * On Android release 7.1.2 the activity loads the game into the Crosswalk view and leaves
 * androidWebview null. The cached index under files/unity is loaded with native=yes, and the
 * loading text counts a percentage up.
 */
package com.jalnedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The start on releases below 8: the Crosswalk view loads the game once the runtime is ready. */
public class CrosswalkTest extends GameHarness {
    /**
     * Reads the first "(N%)" in the loading text and fails the test if there is none.
     */
    static int shownProgress(GameActivity activity) {
        Matcher percent = Pattern.compile("\\((\\d+)%\\)").matcher(activity.loadingGameTextView.getText());
        assertTrue(percent.find());
        return Integer.parseInt(percent.group(1));
    }

    @Test
    public void loadsTheGameInTheXWalkViewAndCountsTheLoadingUp() {
        ShadowBuild.setVersionRelease("7.1.2");
        launch();
        assertNull(activity.androidWebview);
        String cached = "file:" + activity.getFilesDir().getAbsolutePath() + "/unity/index.html?native=yes&s=";
        assertTrue(activity.gameWebView.getUrl().startsWith(cached));

        int before = shownProgress(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time adds 10 to the shown percentage.
        assertEquals(before + 10, shownProgress(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Twenty more seconds would pass 100, but the count stops at 99.
        assertEquals(99, shownProgress(activity));
    }
}
