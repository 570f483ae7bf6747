/*
 * Runs the update check and, when a newer version is available, prompts the user and starts the
 * download. checkUpdate and forceCheckUpdate accept only a BaseActivity, store it as context and
 * take its UpgradeViewModel for all later steps; the first asks only after the check interval has
 * passed, the second always asks and marks the check as manual. The response leads to the upgrade
 * dialog, a toast for a manual check, or nothing, and the dialog's upgrade button hands URL and
 * MD5 to an ApkUpgradeTask.
 */
package com.veltevan.qutouba.qt.upgrade;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.util.ChannelHelper;
import com.veltevan.qutouba.base.util.PackageUtil;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.activity.BaseActivity;
import com.veltevan.qutouba.common.dialog.DialogMaker;
import com.veltevan.qutouba.common.storage.StoragePaths;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.viewmodel.UpgradeViewModel;

import java.io.File;

public class UpgradeManager {

    /**
     * Created on the first getInstance call; the context and view model it holds are replaced by
     * each check.
     */
    private static UpgradeManager instance;
    private UpgradeViewModel viewModel;
    private Context context;
    private String apkPath;
    /**
     * True for a check the user started, which enables the toasts for already-latest and network
     * failure.
     */
    private boolean manualCheck;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    private UpgradeManager() {}

    public void checkUpdate(Context context) {
        // Only a BaseActivity is accepted, as it supplies the view model.
        if (!(context instanceof BaseActivity)) {
            return;
        }

        this.context = context;
        BaseActivity baseActivity = (BaseActivity) context;
        this.viewModel = baseActivity.getViewModel(UpgradeViewModel.class);
        long lastCheckTime = viewModel.getLastCheckTime();
        // CHECK_INTERVAL_MS is 21,600,000 ms; a last check seven hours ago gives 25,200,000 ms,
        // which is larger, so a request is sent, while after five hours nothing happens.
        if (System.currentTimeMillis() - lastCheckTime > UpgradeHelper.CHECK_INTERVAL_MS) {
            requestUpdate(baseActivity, false);
        }
    }

    public void forceCheckUpdate(Context context) {
        if (!(context instanceof BaseActivity)) {
            return;
        }

        this.context = context;
        BaseActivity baseActivity = (BaseActivity) context;
        this.viewModel = baseActivity.getViewModel(UpgradeViewModel.class);
        requestUpdate(baseActivity, true);
    }

    public void requestUpdate(BaseActivity baseActivity, boolean manualCheck) {
        this.manualCheck = manualCheck;
        viewModel.checkUpdate(buildRequest()).observe(baseActivity, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource) o);
            }

            public void handleResult(@Nullable Resource<UpdateInfo> resource) {
                // finishRequest runs before the result is inspected, for success and failure
                // alike.
                viewModel.finishRequest();
                if (resource.isSuccess() && resource.getData() != null) {
                    handleResponse(resource.getData());
                } else {
                    showNetworkError();
                }
            }
        });
    }


    private DeviceInfo buildRequest() {
        DeviceInfo request = new DeviceInfo();
        request.setBaseSdk(Build.VERSION.SDK_INT);
        request.setVersion(PackageUtil.getVersionCode(App.getInstance()));
        request.setChannel(ChannelHelper.getChannel(App.getInstance()));
        request.setOs(2);
        return request;
    }

    public void handleResponse(UpdateInfo info) {
        boolean hasUpdate = PackageUtil.getVersionCode(context) < info.getVersionCode();

        if (hasUpdate) {
            // A newer version without a download URL is treated as no update.
            hasUpdate &= !TextUtils.isEmpty(info.getDownloadUrl());
        }

        // Below the server's minimum version the update is forced, so the dialog hides its cancel
        // button and cannot be closed by an outside touch or the back key.
        boolean isForce = PackageUtil.getVersionCode(context) < info.getMiniVersion();

        // For example, installed version 10 with server version 12 and minimum 11 shows a forced
        // dialog; with minimum 10 the dialog can be dismissed.
        if (hasUpdate) {
            showUpdateDialog(isForce, info.getDescription(), info.getVersionCode(),
                    info.getDownloadUrl(), info.getMd5());
        } else if (manualCheck) {
            ToastUtil.showToast(context, R.string.upgrade_check_info_already_latest);
        }
    }

    private void showNetworkError() {
        // The loading dialog is dismissed even for automatic checks; only the toast depends on
        // manualCheck.
        DialogMaker.dismissLoading();
        if (manualCheck) {
            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available));
        }
    }


    public void showUpdateDialog(final boolean isForce, String description, final int versionCode
            , final String downloadUrl, final String md5) {
        // The cast holds because context is only set from a BaseActivity; a finishing activity
        // gets no dialog.
        if (((BaseActivity) context).isFinishing()) {
            return;
        }

        // No cancel listener is passed, so the cancel button just dismisses the dialog.
        UpgradeDialog.showUpgradeDialog(context, isForce, manualCheck, description, new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View view) {
                startDownload(downloadUrl, versionCode, md5);
            }
        }, null);
    }

    @RequiresApi(api= Build.VERSION_CODES.O)
    public void startDownload(final String url, final int versionCode, final String md5) {
        // The file is named after the version, for example 42.apk, so a valid file kept from an
        // earlier download of that version is installed without downloading again.
        String name = Integer.toString(versionCode) + ".apk";
        // No directory when the storage is not writable.
        apkPath = StoragePaths.ApkDir.getPath();
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtil.showToast(context, context.getString(R.string.storage_not_enough));
            return;
        }
        File apkFile = new File(apkPath, name);
        new ApkUpgradeTask(context, url, apkFile, md5).start();
    }

}
