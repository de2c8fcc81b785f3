package com.jalnedex.game;

import android.webkit.ValueCallback;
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

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
