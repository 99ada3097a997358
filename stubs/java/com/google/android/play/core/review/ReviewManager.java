/*
 * Stand-in for Play In-App Review and Play Core tasks, which no registry here serves (see README):
 * the review flow is requested and launched, and completes.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
