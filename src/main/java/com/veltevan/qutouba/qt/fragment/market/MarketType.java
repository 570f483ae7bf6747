/*
 * String keys for each market list, which subclasses return from getMarketType.
 */
package com.veltevan.qutouba.qt.fragment.market;

public interface MarketType {
    String STOCKS = "stocks";
    String US_STOCKS = "us_stocks";
    String FUTURES = "futures";
    String FOREX = "forex";
}
