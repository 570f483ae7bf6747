/*
 * Shows a searchable country list with a letter index and returns the chosen country to the
 * calling activity as its result. The data comes from the inherited SelectCountryFragmentVM: the
 * adapter starts with the current value of countries and is refilled through showCountries, and
 * the search box is bound to the inherited query. Tapping a row puts the country's name and phone
 * code into an Intent and finishes the activity with RESULT_OK. The back button finishes it with
 * RESULT_CANCELED.
 */
package com.veltevan.qutouba.qt.fragment.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.base.widget.LetterIndexView;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.util.SearchQueryListener;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.pager.ClickableListAdapter;
import com.veltevan.qutouba.qt.fragment.auth.vm.SelectCountryFragmentVM;

import java.util.List;

public class SelectCountryFragment extends SelectCountryFragmentVM implements LetterIndexView.OnTouchingLetterChangedListener {

    protected View backButton;
    protected RecyclerView countryList;
    protected LetterIndexView letterIndexView;
    protected SearchView searchView;
    protected TextView emptyView;

    private BaseListAdapter countryAdapter;

    public static SelectCountryFragment newInstance() {
        return new SelectCountryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        letterIndexView.setOnTouchingLetterChangedListener(this);

        countryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Seeded with whatever the inherited countries holder contains at this moment; later lists
        // arrive through showCountries.
        countryAdapter = new ClickableListAdapter(countries.getValue());
        countryAdapter.setListener(new NoOpItemListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                // Row data is cast to CountryCodes.Country, so every adapter item must be a
                // Country.
                onCountrySelected((CountryCodes.Country) data);
            }
        });

        // Finds the close button inside the SearchView by its id so it can get the app's clear
        // icon.
        ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        clearButton.setImageResource(R.drawable.clear_text_selector);
        SearchQueryListener.bind(searchView, query);
        countryList.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {

    }

    private void initViews() {
        backButton = getView().findViewById(R.id.action_back);

        countryList = (RecyclerView) getView().findViewById(R.id.country_list);
        letterIndexView = (LetterIndexView) getView().findViewById(R.id.liv_index);
        searchView = (SearchView) getView().findViewById(R.id.search_country);
        emptyView = (TextView) getView().findViewById(R.id.empty_view);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCode(Activity.RESULT_CANCELED);
            }
        });
    }

    /**
     * 以一定的状态码结束当前Fragment所附加的Activity
     *
     * @param code 状态码
     */
    public final void finishWithCode(int code) {
        // Both finish methods do nothing when the fragment is detached or the activity is already
        // destroyed, so a late click sets no result.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        if (fragmentActivity.isDestroyed()) {
            return;
        }

        fragmentActivity.setResult(code);
        fragmentActivity.finish();
    }

    protected void onCountrySelected(CountryCodes.Country data) {
        Intent intent = new Intent();
        intent.putExtra("name", data.getDisplayName());
        // PhoneFragment reads this "code" extra and displays it after a plus sign.
        intent.putExtra("code", data.phoneCode);
        finishWithResult(Activity.RESULT_OK, intent);
    }

    /**
     * 以一定的状态码及结果数据结束当前Fragment所附加的Activity
     *
     * @param intent 结果数据
     */
    public final void finishWithResult(int code, Intent intent) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        if (fragmentActivity.isDestroyed()) {
            return;
        }

        fragmentActivity.setResult(code, intent);
        fragmentActivity.finish();
    }

    @Override
    public void onLetterChanged(String c) {
        // -1 means no target, so a letter that is not in CountryCodes.indexByLetter leaves the
        // list where it is.
        int position = -1;
        if (CountryCodes.indexByLetter.containsKey(c)) {
            position = CountryCodes.indexByLetter.get(c);
        } else if (c.equals("") || c.equals("")) {
            position = 0;
        }

        if (position != -1) {
            ((LinearLayoutManager) countryList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    protected void showCountries(List<CountryCodes.Country> data) {
        // Relies on countryAdapter and emptyView being set in onViewCreated; a list of size zero
        // shows emptyView, and any other size hides it.
        countryAdapter.items = data;
        countryAdapter.notifyDataSetChanged();
        emptyView.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
