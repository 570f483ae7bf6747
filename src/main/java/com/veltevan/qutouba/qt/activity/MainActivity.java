package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.MainFragment;
import com.veltevan.qutouba.qt.upgrade.UpgradeHelper;

/**
 * The main screen: MainFragment with its five tabs.
 */
public class MainActivity extends BaseActivityVM {

    public static void start(Context context) {
        // Expects an Activity context, because no new-task flag is set.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        addFragment(R.id.fragment_container, MainFragment.newInstance());
        // Checks for an update on every creation of this screen, recreation included.
        UpgradeHelper.checkUpdate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Circle tab posts through PostFeedActivity with request code 4660.
        if (requestCode == 4660) {
            // Anything but RESULT_CANCELED counts as posted, not only RESULT_OK.
            ToastUtil.showToast(this, resultCode == Activity.RESULT_CANCELED ? R.string.post_cancel : R.string.post_success);
        }
    }
}
