/*
 * Market tab that lists MarketType.STOCKS, with its loading, polling and empty view inherited from
 * MarketBaseFragment.
 */
package com.veltevan.qutouba.qt.fragment.market;

import android.os.Bundle;

/**
 * 指数
 */

public class ExponentFragment extends MarketBaseFragment {

    /**
     * The arguments stay empty, because the market type comes from getMarketType.
     */
    public static ExponentFragment newInstance() {
        ExponentFragment fragment = new ExponentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMarketType() {
        return MarketType.STOCKS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
