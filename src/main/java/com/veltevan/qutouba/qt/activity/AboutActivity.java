package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.BuildConfig;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.me.IntroFragment;
import com.veltevan.qutouba.qt.upgrade.UpgradeHelper;

/**
 * 关于: the app version, the introduction page and the update check.
 */
public class AboutActivity extends BaseActivityVM {

    /**
     * Expects an Activity context, because no new-task flag is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.about);
        initTitleBarById(R.id.tool_bar, titleOptions);

        TextView versionText = findViewById(R.id.version);
        // The version name comes from BuildConfig, so it follows the build.
        versionText.setText(getString(R.string.version_name, BuildConfig.VERSION_NAME));
        // The explicit check from this screen, as opposed to checkUpdate when the main screen
        // opens.
        findViewById(R.id.check_update).setOnClickListener(v -> UpgradeHelper.forceCheckUpdate(this));

        // The introduction text itself lives in IntroFragment. This screen adds the title, version
        // and button.
        replaceFragment(R.id.fragment_container, IntroFragment.newInstance());
    }
}
