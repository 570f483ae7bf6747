/*
 * Market tab that lists MarketType.FUTURES, with its loading, polling and empty view inherited
 * from MarketBaseFragment.
 */
package com.veltevan.qutouba.qt.fragment.market;

import android.os.Bundle;

/**
 * 期货
 */

public class GoodsFragment extends MarketBaseFragment {

    /**
     * The arguments stay empty, because the market type comes from getMarketType.
     */
    public static GoodsFragment newInstance() {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMarketType() {
        return MarketType.FUTURES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
