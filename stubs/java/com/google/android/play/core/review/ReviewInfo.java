/*
 * Stand-in for Play In-App Review and Play Core tasks, which no registry here serves (see README):
 * the review flow is requested and launched, and completes.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
