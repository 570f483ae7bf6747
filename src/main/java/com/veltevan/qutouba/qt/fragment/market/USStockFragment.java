/*
 * Market tab that lists MarketType.US_STOCKS, with its loading, polling and empty view inherited
 * from MarketBaseFragment.
 */
package com.veltevan.qutouba.qt.fragment.market;

import android.os.Bundle;

/**
 * 美股
 */

public class USStockFragment extends MarketBaseFragment {

    /**
     * The arguments stay empty, because the market type comes from getMarketType.
     */
    public static USStockFragment newInstance() {
        USStockFragment fragment = new USStockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMarketType() {
        return MarketType.US_STOCKS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
