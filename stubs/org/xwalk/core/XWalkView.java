// Stand-in for Crosswalk's XWalkView (a renderer): keeps its settings, clients and URL, and renders nothing.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

public class XWalkView extends View {
    private final XWalkSettings settings = new XWalkSettings();
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private String url;

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    /**
     * Only records the URL; Crosswalk would load the page.
     */
    public void loadUrl(String url) {
        this.url = url;
    }

    public void loadUrl(String url, String content) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Never runs the script or calls back, unlike Crosswalk.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
    }

    public void resumeTimers() {
    }

    public void pauseTimers() {
    }

    public void onShow() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }
}
