// Stand-in for the Chartboost SDK: a plain ad network that always fills; no ads are shown.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        INVALID_LOCATION
    }

    public enum CBClickError {
    }
}
