/*
 * Registers five string resources under named keys through the inherited addParam when init runs:
 * three ad entries, an API key and an API URL.
 */
package com.talmelin.fill.colorbynumber2021newfootball;

import com.talmelin.pix.flib.ui.SplashActivity;

public class MainActivity extends SplashActivity {
    @Override
    public void init() {
        addParam("ads banner id", R.string.ad_b);
        addParam("ads interstitial id", R.string.ad_i);
        addParam("ads video", R.string.ad_v);

        addParam("api_key", R.string.api_key);
        addParam("api_url", R.string.api_url);
    }
}
