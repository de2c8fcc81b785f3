// Stand-in for Crosswalk's ClientCertRequest: a type the resource client's callbacks carry.
package org.xwalk.core;

public interface ClientCertRequest {
}
