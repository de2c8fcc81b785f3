// Stand-in for Crosswalk's XWalkWebResourceResponse: a type the resource client's callbacks carry.
package org.xwalk.core;

public interface XWalkWebResourceResponse {
}
