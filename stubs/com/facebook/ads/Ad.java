// Stand-in for the Meta Audience Network SDK: a plain ad network that always fills; no ads are shown.
package com.facebook.ads;

public interface Ad {
}
