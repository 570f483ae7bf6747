package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One market quote as parsed by Gson; prices and rates stay the strings the server sends.
 */
public class MarketItem implements Serializable {

    /**
     * Gson needs this token to read a JSON array into List<MarketItem>.
     */
    public static final TypeToken<List<MarketItem>> LIST_TYPE = new TypeToken<List<MarketItem>>() {
    };

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    /**
     * Prices and rates are kept as text so they show exactly as sent; parse them before any
     * arithmetic, and expect null for an absent key. All fields are String or int, so Java
     * serialization needs nothing extra.
     */
    @SerializedName("rate")
    private String rate;
    @SerializedName("buy_in")
    private String buyIn;
    @SerializedName("buy_out")
    private String buyOut;
    @SerializedName("cur_price")
    private String curPrice;
    @SerializedName("price_change")
    private String priceChange;
    @SerializedName("price_rate")
    private String priceRate;
    @SerializedName("yesterday_price")
    private String yesterdayPrice;
    @SerializedName("today_begin_price")
    private String todayBeginPrice;
    @SerializedName("high_price")
    private String highPrice;
    @SerializedName("low_price")
    private String lowPrice;
    /**
     * The server's text, not converted to a time here.
     */
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("web_url")
    private String webUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getRate() {
        return rate;
    }

    public String getBuyIn() {
        return buyIn;
    }

    public String getBuyOut() {
        return buyOut;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public String getPriceChange() {
        return priceChange;
    }

    public String getPriceRate() {
        return priceRate;
    }

    public String getYesterdayPrice() {
        return yesterdayPrice;
    }

    public String getTodayBeginPrice() {
        return todayBeginPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
