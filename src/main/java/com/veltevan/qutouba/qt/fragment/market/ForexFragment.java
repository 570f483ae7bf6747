/*
 * Market tab that lists MarketType.FOREX, with its loading, polling and empty view inherited from
 * MarketBaseFragment.
 */
package com.veltevan.qutouba.qt.fragment.market;

import android.os.Bundle;

/**
 * 外汇
 */

public class ForexFragment extends MarketBaseFragment {

    /**
     * The arguments stay empty, because the market type comes from getMarketType.
     */
    public static ForexFragment newInstance() {
        ForexFragment fragment = new ForexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMarketType() {
        return MarketType.FOREX;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
