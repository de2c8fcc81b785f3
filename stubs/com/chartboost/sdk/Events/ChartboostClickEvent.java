// Stand-in for the Chartboost SDK: a plain ad network that always fills; no ads are shown.
package com.chartboost.sdk.Events;

public class ChartboostClickEvent {
}
