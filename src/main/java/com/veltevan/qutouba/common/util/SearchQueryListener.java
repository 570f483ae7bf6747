/*
 * Sends SearchView text into a MutableLiveData, either on every change or only on submit; the mode
 * is fixed at construction. Values go through postValue, so observers receive them later on the
 * main thread, and several quick posts may collapse into the last one.
 */
package com.veltevan.qutouba.common.util;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.SearchView;

/**
 * 搜索快捷工具，注意LiveData的用法
 */

public class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final MutableLiveData<String> liveData;
    private final boolean submitOnly;

    public SearchQueryListener(MutableLiveData<String> bindData, boolean isSubmit) {
        liveData = bindData;
        submitOnly = isSubmit;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // 点击搜索
        if (submitOnly) {
            liveData.postValue(query);
        }
        // Returning true marks the submit as handled, so SearchView does not start its own search
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!submitOnly) {
            liveData.postValue(newText);
        }
        return true;
    }

    public static void bind(SearchView searchView, MutableLiveData<String> bindData) {
        bindWithSubmitMode(searchView, bindData, false);
    }

    public static void bindWithSubmitMode(SearchView searchView, MutableLiveData<String> bindData, boolean isSubmit) {
        searchView.setOnQueryTextListener(new SearchQueryListener(bindData, isSubmit));
    }
}
