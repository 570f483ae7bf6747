/*
 * Drives a country-code picker through two LiveData values. Text written to query is run through
 * CountryCodes.searchCountries, and the result is posted into countries, which starts with the
 * full CountryCodes.getCountries() list. Both streams end in empty hooks: filterCountries runs for
 * each query and showCountries for each list, and subclasses override them to react. All wiring
 * happens in onViewCreated and is bound to this fragment's lifecycle.
 */
package com.veltevan.qutouba.qt.fragment.auth.vm;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.base.country.CountryCodes.Country;
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;

import java.util.List;

/**
 * 选择国家代码
 */

public class SelectCountryFragmentVM extends BaseFragment {
    /**
     * Search input; each value set here feeds both the countries source and filterObserver.
     */
    protected MutableLiveData<String> query = new MutableLiveData<>();
    protected MediatorLiveData<List<Country>> countries = new MediatorLiveData<>();
    /**
     * Kept in fields so the next onViewCreated can remove them before it attaches new ones.
     */
    private Observer filterObserver;
    private Observer listObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new query posts the search result into countries, so the list observer below
        // redraws for the filtered set. The source and observers of an earlier view of this
        // fragment are removed first.
        countries.removeSource(query);
        countries.addSource(query, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleQuery((String) o);
            }

            public void handleQuery(@Nullable String queryString) {
                // postValue hands the result to the main thread asynchronously, so showCountries
                // receives it on a later pass.
                countries.postValue(CountryCodes.searchCountries(queryString));
            }
        });

        query.removeObserver(filterObserver);
        query.observe(this, filterObserver = new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleFilter((String) o);
            }

            public void handleFilter(@Nullable String queryString) {
                filterCountries(queryString);
            }
        });

        countries.removeObserver(listObserver);
        countries.observe(this, listObserver = new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleCountries((List) o);
            }

            public void handleCountries(@Nullable List<Country> countries) {
                showCountries(countries);
            }
        });

        // Sets the unfiltered list synchronously; listObserver receives it once this fragment's
        // lifecycle is at least started.
        countries.setValue(CountryCodes.getCountries());

    }


    /**
     * Called with every list that countries holds, filtered or full; it does nothing here.
     */
    protected void showCountries(List<Country> countries){
        
    }

    /**
     * Called with each raw query string, alongside the search that feeds countries; it does
     * nothing here.
     */
    protected void filterCountries(String query){

    }
}
