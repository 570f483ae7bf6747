/*
 * Binds a list of countries to rows of two view types, choosing each row's holder from the
 * country's kind. The ItemFactory field maps a row to its type and a type to a new holder. The
 * constructor registers the factory with the base adapter after handing over the list, and
 * listener attachment is then narrowed to clickable holders.
 */
package com.veltevan.qutouba.qt.pager;

import android.view.ViewGroup;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.qt.feed.CountryItemViewHolder;
import com.veltevan.qutouba.qt.feed.CountryViewHolder;

import java.util.List;

public final class ClickableListAdapter extends BaseListAdapter<CountryCodes.Country> {

      private static final int VIEW_TYPE_COUNTRY = 0;

      private static final int VIEW_TYPE_SPLIT = 1;

      private ItemFactory viewTypeDelegate = new ItemFactory<CountryCodes.Country>() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                  // Type 0 builds a CountryItemViewHolder and type 1 a CountryViewHolder; any
                  // other kind yields null instead of a holder.
                  switch (viewType) {
                        case VIEW_TYPE_COUNTRY:
                              return new CountryItemViewHolder(parent);
                        case VIEW_TYPE_SPLIT:
                              return new CountryViewHolder(parent);
                        default:
                              return null;
                  }
            }

            @Override
            public int getItemType(CountryCodes.Country country, int adapterPosition) {
                  // The row's kind is used directly as the view type, so it must match
                  // VIEW_TYPE_COUNTRY or VIEW_TYPE_SPLIT.
                  return country.getKind();
            }
      };

      public ClickableListAdapter(List<CountryCodes.Country> countries) {
            super(countries);

            // Set after super(countries), so the base constructor itself runs without this factory
            // in place.
            setItemFactory(viewTypeDelegate);
      }

      @Override
      protected void attachListeners(BaseViewHolder viewHolder) {
            // Only attach click listeners to item views that are clickable
            if (viewHolder.isClickable()) {
                  super.attachListeners(viewHolder);
            }
      }
}
