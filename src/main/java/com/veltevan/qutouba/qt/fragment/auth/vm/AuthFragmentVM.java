/*
 * Watches the status LiveData of the AuthViewModel obtained through getActivityViewModel: when it
 * emits 1, SetupInfoFragment goes into the sub_container child area with a back-stack entry, and
 * every other value is ignored.
 */
package com.veltevan.qutouba.qt.fragment.auth.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.auth.SetupInfoFragment;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

public class AuthFragmentVM extends TitleFragment {
    /**
     * Assigned in onCreate, so it is null before onCreate has run.
     */
    protected AuthViewModel authViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
        // Must follow the assignment above, because the observer is attached to authViewModel's
        // status data.
        observeAuthState();
    }

    private void observeAuthState() {
        authViewModel.getStatusData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleAuthState((Integer) o);
            }

            public void handleAuthState(@Nullable Integer authState) {
                // A null emission leaves the child fragments unchanged.
                if(authState == null) return;
                switch (authState) {
                    case 1:
                        replaceChildWithBackStack(R.id.sub_container, SetupInfoFragment.newInstance());
                        break;
                }
            }
        });
    }
}
