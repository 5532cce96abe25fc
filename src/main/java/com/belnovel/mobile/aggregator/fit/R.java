package com.belnovel.mobile.aggregator.fit;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131886157;

        private string() {
        }
    }
}
