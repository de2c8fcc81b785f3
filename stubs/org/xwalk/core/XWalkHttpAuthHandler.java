// Stand-in for Crosswalk's XWalkHttpAuthHandler: a type the resource client's callbacks carry.
package org.xwalk.core;

public interface XWalkHttpAuthHandler {
}
