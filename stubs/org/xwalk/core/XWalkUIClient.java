// Stand-in for Crosswalk's XWalkUIClient: the callbacks a view's UI client may override.
package org.xwalk.core;

/**
 * Unlike Crosswalk's client, this stub drops its view and each callback does nothing or returns
 * false.
 */
public class XWalkUIClient {
    public enum LoadStatus { FINISHED, FAILED, CANCELLED }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) { return false; }
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) { return false; }
    public void onPageLoadStarted(XWalkView view, String url) {}
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {}
    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {}
}
