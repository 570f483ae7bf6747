/*
 * Binds a country picker row with the country's Chinese name and phone code. Rows of kind 0 show
 * the code and the bottom divider and take clicks. Rows of any other kind hide both and are made
 * non-clickable. All three states are set in both branches, so a recycled holder never keeps the
 * look of a row it showed before.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;

public class CountryItemViewHolder extends BaseViewHolder<CountryCodes.Country> {

    private TextView nameView;
    private TextView areaCodeView;
    private View bottomLine;

    /**
     * Uses the default country layout.
     */
    public CountryItemViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_country);
    }

    /**
     * Any layout given here must contain the country_name, bottom_line and area_code views,
     * because onViewCreated looks them up by those ids.
     */
    public CountryItemViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    @Override
    public void onViewCreated() {
        nameView = itemView.findViewById(R.id.country_name);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        areaCodeView = itemView.findViewById(R.id.area_code);
    }

    @Override
    protected void onBind(CountryCodes.Country item) {
        nameView.setText(item.chineseName);
        areaCodeView.setText(item.phoneCode);
        // For example, kind 1 shows only the name, with no code, no divider and no click; kind 0
        // shows all three.
        if (item.getKind() != 0) {
            bottomLine.setVisibility(View.GONE);
            areaCodeView.setVisibility(View.GONE);
            itemView.setClickable(false);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            areaCodeView.setVisibility(View.VISIBLE);
            itemView.setClickable(true);
        }
    }
}
