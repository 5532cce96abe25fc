/*
 * Stand-in for the Belnovel SDK's entry point (com.belnovel.mobile.BelnovelMobile; the vendor SDK is
 * not available): initialize() sets up the Session (with the user it kept) and the Google Fit
 * aggregator.
 */
package com.belnovel.mobile;

import android.content.Context;

import com.belnovel.mobile.aggregator.fit.BelnovelFitManager;

public final class BelnovelMobile {
    private static final BelnovelMobile INSTANCE = new BelnovelMobile();

    private BelnovelMobile() {
    }

    public static BelnovelMobile getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Session.initialize(context.getApplicationContext());
        BelnovelFitManager.INSTANCE.initialize(context.getApplicationContext());
    }
}
