/*
 * A FeedBaseFragment subclass that only supplies the fragment_active layout and feed type 3; its
 * onViewsInitialized hook adds nothing.
 */
package com.veltevan.qutouba.qt.fragment.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.feed.FeedBaseFragment;

public class ActiveFragment extends FeedBaseFragment {

    /**
     * Sets an empty arguments Bundle, so getArguments() returns a non-null Bundle with no entries.
     */
    public static ActiveFragment newInstance() {
        ActiveFragment fragment = new ActiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active, container, false);
    }

    @Override
    protected void onViewsInitialized() {

    }


    @Override
    protected int getFeedType() {
        // Handed to the base class through getFeedType; StockFragment uses the same layout with 5.
        return 3;
    }
}
