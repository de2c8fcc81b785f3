// Stand-in for Play in-app review: a token for one review flow (carries nothing).
package com.google.android.play.core.review;

public class ReviewInfo {
}
