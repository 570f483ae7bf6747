/*
 * Binds a country row the same way as the item holder: the name and phone code are shown, and the
 * divider, the code view and itemView clickability follow the country's kind, set both ways for
 * recycling. It also overrides isClickable to report false for every row.
 */
package com.veltevan.qutouba.qt.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.qt.R;

public class CountryViewHolder extends BaseViewHolder<CountryCodes.Country> {

    private TextView nameView;
    private TextView areaCodeView;
    private View bottomLine;

    /**
     * Falls back to the default country layout.
     */
    public CountryViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_country);
    }

    /**
     * A custom layout must contain the country_name, bottom_line and area_code ids that
     * onViewCreated looks up.
     */
    public CountryViewHolder(ViewGroup parent, int layoutRes) {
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
        // Kind 0 rows show the code and divider and are clickable; any other kind hides both and
        // turns clicks off on itemView.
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

    /**
     * Returns false whatever the kind, independent of the per-kind itemView.setClickable done in
     * onBind.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
