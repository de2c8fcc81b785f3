// Stand-in for Crosswalk's XWalkSettings: holds the settings the app gives a view.
package org.xwalk.core;

public class XWalkSettings {
    /**
     * In this stub the values are only stored, with no getters; Crosswalk applies each setting to
     * its view.
     */
    private boolean javaScriptCanOpenWindows, supportZoom, builtInZoomControls, useWideViewPort;
    private boolean loadWithOverviewMode, domStorage, fileAccess, mediaNeedsGesture, fileAccessFromFileURLs;
    private int cacheMode;

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { javaScriptCanOpenWindows = flag; }
    public void setSupportZoom(boolean support) { supportZoom = support; }
    public void setBuiltInZoomControls(boolean enabled) { builtInZoomControls = enabled; }
    public void setUseWideViewPort(boolean use) { useWideViewPort = use; }
    public void setLoadWithOverviewMode(boolean overview) { loadWithOverviewMode = overview; }
    public void setDomStorageEnabled(boolean flag) { domStorage = flag; }
    public void setAllowFileAccess(boolean allow) { fileAccess = allow; }
    public void setCacheMode(int mode) { cacheMode = mode; }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { mediaNeedsGesture = require; }
    public void setAllowFileAccessFromFileURLs(boolean flag) { fileAccessFromFileURLs = flag; }
}
