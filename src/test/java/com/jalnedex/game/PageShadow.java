package com.jalnedex.game;

import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The page's side of the WebView: keeps every script the activity evaluates into it, in order. */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    static final List<String> scripts = new ArrayList<>();
    private boolean androidDefaults;

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** Settings as Android (4.1 and later) makes them: file pages reach neither other files nor other origins. */
    @Override
    @Implementation
    protected WebSettings getSettings() {
        WebSettings settings = super.getSettings();
        if (!androidDefaults) {
            androidDefaults = true;
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        return settings;
    }
}
