/*
 * Binds a market quote row with a name, buy-in and buy-out prices, and a rate shown as a
 * two-decimal percentage. Colors and the rate background are chosen from the raw rate string. A
 * leading "-" gives green with the down background, exactly "0" gives blue with the flat
 * background, and anything else gives red with the up background.
 */
package com.veltevan.qutouba.qt.feed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.ad.MarketItem;

public class MarketViewHolder extends BaseViewHolder<MarketItem> {
    private TextView nameView;
    private TextView buyInView;
    private TextView buyOutView;
    private TextView rateView;

    public MarketViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_market);
    }

    @Override
    public void onViewCreated() {
        nameView = findView(R.id.name);
        buyInView = findView(R.id.buy_in);
        buyOutView = findView(R.id.buy_out);
        rateView = findView(R.id.rate);
    }

    @Override
    protected void onBind(MarketItem item) {
        nameView.setText(item.getName());
        buyInView.setText(item.getBuyIn());
        buyOutView.setText(item.getBuyOut());
        String rate = formatRate(item);
        rateView.setText(rate);
        // The test uses the raw string, not the formatted one. For example, "-1.5" is green, "0"
        // is blue, and "0.00" is red, because only an exact "0" matches the middle branch.
        if (item.getRate().startsWith("-")) {
            buyInView.setTextColor(context.getResources().getColor(R.color.color_25cf85));
            buyOutView.setTextColor(context.getResources().getColor(R.color.color_25cf85));
            rateView.setBackgroundResource(R.drawable.rate_down_bg);
            rateView.setTextColor(context.getResources().getColor(R.color.color_25cf85));
        } else if (TextUtils.equals(item.getRate(),"0")) {
            buyInView.setTextColor(context.getResources().getColor(R.color.color_4b9cff));
            buyOutView.setTextColor(context.getResources().getColor(R.color.color_4b9cff));
            rateView.setBackgroundResource(R.drawable.rate_stary_bg);
            rateView.setTextColor(context.getResources().getColor(R.color.color_4b9cff));
        } else {
            buyInView.setTextColor(context.getResources().getColor(R.color.color_ff606f));
            buyOutView.setTextColor(context.getResources().getColor(R.color.color_ff606f));
            rateView.setBackgroundResource(R.drawable.rate_up_bg);
            rateView.setTextColor(context.getResources().getColor(R.color.color_ff606f));
        }
    }

    /**
     * Parses the rate as a float and formats it with two decimals and a percent sign in the
     * default locale. For example, "1.234" becomes "1.23%" and "-0.5" becomes "-0.50%". Text that
     * does not parse throws inside the try and is returned unchanged.
     */
    private String formatRate(MarketItem item) {
        String rate;
        try {
            rate = String.format("%.2f%%", Float.valueOf(item.getRate()));
        } catch (Exception e) {
            rate = item.getRate();
        }
        return rate;
    }
}
