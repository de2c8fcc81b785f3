// Stand-in for Crosswalk's XWalkWebResourceRequest: a type the resource client's callbacks carry.
package org.xwalk.core;

public interface XWalkWebResourceRequest {
}
