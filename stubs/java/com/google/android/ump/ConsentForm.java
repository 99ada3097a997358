/*
 * Stand-in for the User Messaging Platform, which no registry here serves (see README): consent
 * is not required, and both callbacks come as the SDK gives them.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
