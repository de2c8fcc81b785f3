// Stand-in for Crosswalk's XWalkCookieManager: keeps the cookie switches.
package org.xwalk.core;

public class XWalkCookieManager {
    private boolean acceptCookie, acceptFileSchemeCookies;

    public void setAcceptCookie(boolean accept) { acceptCookie = accept; }
    public void setAcceptFileSchemeCookies(boolean accept) { acceptFileSchemeCookies = accept; }
}
