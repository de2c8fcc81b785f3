package com.jalnedex.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts GameActivity as Android does and talks to it as the game page does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public abstract class GameHarness {
    private static final Map<Field, Object> FIRST_STATICS = new HashMap<>();

    static {
        for (Field field : GameActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    FIRST_STATICS.put(field, field.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    ActivityController<GameActivity> controller;
    GameActivity activity;

    /** The activity's static state lives as long as the process: each test starts from a fresh process's. */
    @Before
    public void freshProcess() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : FIRST_STATICS.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        PageShadow.scripts.clear();
    }

    GameActivity launch() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Sends prompt("js://...") from the page through the WebView's chrome client; returns the answer. */
    String prompt(String message) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(activity.androidWebview).getWebChromeClient()
                .onJsPrompt(activity.androidWebview, "file:///index.html", message, "", result);
        idle();
        return result.getStringResult();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out; page got " + PageShadow.scripts);
    }

    static boolean noticed(String cmd, String a, String b) {
        return PageShadow.scripts.contains("window.onJsPrompt('" + cmd + "','" + a + "','" + b + "')");
    }
}
