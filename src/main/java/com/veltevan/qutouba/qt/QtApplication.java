/*
 * Application entry point that starts the app's services only in the main process but registers
 * for cloud push in every process. The main process is found by comparing the package name with
 * the current process name. That name is read from /proc first and from ActivityManager otherwise.
 * initSdks sets up storage, permissions, ServiceManager, foreground tracking, notifications, the
 * relay target, logging and bridge callbacks, and initCloudChannel runs after it.
 * NotificationCenter.init runs before RelayIntentHolder.setIntent, and ServiceManager.init runs
 * before its listener is set.
 */
package com.veltevan.qutouba.qt;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.veltevan.qutouba.LogConfig;
import com.veltevan.qutouba.base.BaseApplication;
import com.veltevan.qutouba.base.lifecycle.ForegroundTracker;
import com.veltevan.qutouba.base.permission.PermissionIntents;
import com.veltevan.qutouba.base.permission.PermissionHandlers;
import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.bridge.BridgeCallback;
import com.veltevan.qutouba.bridge.BridgeManager;
import com.veltevan.qutouba.common.permission.PermissionUI;
import com.veltevan.qutouba.common.storage.StoragePaths;
import com.veltevan.qutouba.emoji.EmojiInitializer;
import com.veltevan.qutouba.notification.NotificationCenter;
import com.veltevan.qutouba.notification.relay.RelayIntentHolder;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FeedDetailActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.WelcomeActivity;
import com.veltevan.qutouba.qt.content.PermissionRequestHandler;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.core.ServiceManager;
import com.zn2studio.noblemetalapp.UmengInitializer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class QtApplication extends BaseApplication {
    private static final String logTag = "QtApplication";

    @Override
    public void onCreate() {
        // appContext and application, used below, are not declared in this class and are inherited
        // from BaseApplication. super.onCreate runs before they are read.
        super.onCreate();

        // Secondary processes skip initSdks, so they get no ServiceManager, notification setup or
        // relay intent. initCloudChannel below still runs in them.
        if (isMainProcess(this)) {
            initSdks();
        }

        initCloudChannel(this);
    }

    /**
     * ServiceManager.init must come before getInstance().setListener. NotificationCenter.init
     * cancels any SYSTEM notification while it constructs the singleton, before the relay template
     * is stored.
     */
    private void initSdks() {
        //初始化缓存路径
        StoragePaths.init(appContext,BuildConfig.CHANNEL);

        //初始化权限弹框
        PermissionIntents.setTemplate(new Intent(application, PermissionUI.class));
        PermissionHandlers.setHandler(new PermissionRequestHandler());
        //初始化服务
        ServiceManager.init();
        // onResult passes false with the service's result code. onEmpty passes true with a fixed
        // 200.
        ServiceManager.getInstance().setListener(new ServiceManager.Listener() {
            @Override
            public void onResult(int resultCode) {
                WelcomeActivity.start(false, resultCode);
            }

            @Override
            public void onEmpty() {
                WelcomeActivity.start(true, 200);
            }
        });
        //初始化activity track
        ForegroundTracker.register(application);
        //初始化屏幕
        DensityUtil.init(appContext);
        //初始化通知
        NotificationCenter.init();
        // A tapped push notification opens the main screen.
        RelayIntentHolder.setIntent(new Intent(application, MainActivity.class));
        //初始化表情，
        EmojiInitializer.init(appContext);
        //友盟统计
        UmengInitializer.init(appContext);

        //初始化日志
        Logger.init(LogConfig.get());

        // Bridge callbacks start screens from the application context. openFeedDetail builds a
        // Feed that holds only the given id and marks the launch as FROM_REMOTE.
        BridgeManager.getInstance().setCallback(new BridgeCallback() {
            @Override
            public void openBuyPoint() {
                BuyPointActivity.start(appContext);
            }

            @Override
            public void openFeedDetail(int feedId) {
                Feed feed = new Feed();
                feed.setId(feedId);
                FeedDetailActivity.start(appContext, feed, FeedDetailActivity.FROM_REMOTE);
            }
        });
    }

    /**
     * The push factory is initialised with the context before the service is taken from it.
     * Registration reports back through CommonCallback, which only logs, with the device id on
     * success; nothing here retries after a failure.
     */
    private void initCloudChannel(Context context) {
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(logTag, "init cloudchannel success " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(logTag, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // Notification channels exist only from API O, so this block is guarded by SDK_INT alone
        // and does not check targetSdkVersion the way ChannelManager does. It creates a
        // high-importance channel with red lights and vibration enabled, separate from
        // ChannelManager's channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("", "", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("qtb description");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{});
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * A null context gives false. Otherwise the result is true only when the process name equals
     * the package name. The main process is named after the package by default, while a process
     * declared as ":remote" is named package:remote and so reports false. A null process name also
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        return context.getApplicationContext().getPackageName().equals(getProcessName(context));
    }

    /**
     * The /proc read is used when it succeeds. Only a null result falls back to the
     * ActivityManager query, which can block.
     */
    public static String getProcessName(Context context) {
        String processName = readProcessNameFromProc();
        return processName == null ? queryProcessName(context) : processName;
    }

    //从 /proc/<pid>/cmdline 读取当前进程名
    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL-terminated arguments. The loop stops
            // at the first 0 byte or at end of stream, so the bytes "a.b\0x\0" yield "a.b".
            // ISO-8859-1 maps each byte to one char.
            String path = "/proc/" + android.os.Process.myPid() + "/cmdline";
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "iso-8859-1"));
            StringBuilder builder = new StringBuilder();
            int read;
            while ((read = reader.read()) > 0) {
                builder.append((char) read);
            }
            // An empty file yields an empty string, not null, so the ActivityManager query is
            // skipped and isMainProcess reports false.
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is closed on every path. A failure to close is only printed and does not
            // change the value returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //轮询 ActivityManager，直到找到当前进程名
    private static String queryProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // A missing ActivityManager returns null at once, without polling.
        if (activityManager == null) {
            return null;
        }
        // Polls every 100 ms and returns only once the current pid appears with a non-empty name.
        // There is no attempt limit, so the caller waits until a match is found.
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // A null process list counts as no match for this round.
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        // break leaves only the for loop; the name is then checked below.
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // An interrupt is printed and polling goes on, so interruption does not end the loop.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
