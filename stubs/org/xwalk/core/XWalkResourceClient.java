// Stand-in for Crosswalk's XWalkResourceClient: the callbacks a view's resource client may override.
package org.xwalk.core;

/**
 * Unlike Crosswalk's client, which keeps the view it is given, this stub drops it and each
 * callback does nothing.
 */
public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) { return false; }
    public void onLoadStarted(XWalkView view, String url) {}
    public void onLoadFinished(XWalkView view, String url) {}
    public void onProgressChanged(XWalkView view, int progressInPercent) {}
    public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest request) {}
    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {}
    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {}
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {}
    public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request, XWalkWebResourceResponse response) {}
}
