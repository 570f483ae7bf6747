/*
 * Shows the user's avatar, growth value, level and three daily tasks, all driven by observing the
 * profile LiveData from the auth repository. A task counts as done when its counter meets a
 * threshold, and markTaskFinished then relabels and disables its view. The note task launches
 * PostFeedActivity for a result. The share task shares a bundled image and then reports the share
 * to the server, retrying a bounded number of times. A successful share is also written back into
 * the cached profile.
 */
package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zn2studio.noblemetalapp.share.ShareHelper;

public class GrowthValueActivity extends BaseActivityVM implements View.OnClickListener {

    private AuthViewModel authViewModel;

    private ImageView headIcon;

    private TextView gradeText;
    private TextView growthText;

    private TextView loginTask;
    private TextView taskNote;
    private TextView taskShare;
    private TextView knowGrade;

    /**
     * Counts reportShared attempts made from this activity; refreshShareState stops once it
     * reaches 3.
     */
    private int refreshCount = 0;
    /**
     * Copied from the profile on each update so onActivityResult can tell whether one more post
     * reaches the three-post threshold.
     */
    private int todayPostCount;

    /**
     * Ten level markers in order: level N selects valueIds[N - 1], so level 4 selects
     * R.id.value_4.
     */
    private int[] valueIds = new int[]{R.id.value_1, R.id.value_2, R.id.value_3, R.id.value_4, R.id.value_5, R.id.value_6,
            R.id.value_7, R.id.value_8, R.id.value_9, R.id.value_10};

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GrowthValueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_value);
        initViews();
        initToolbar();
        setupListeners();
        observeAuth();
    }

    private void initViews() {
        authViewModel = getViewModel(AuthViewModel.class);

        headIcon = findViewById(R.id.head_icon);

        gradeText = findViewById(R.id.cur_grade_value);
        growthText = findViewById(R.id.cur_growth_value);

        loginTask = findViewById(R.id.login_task);
        taskNote = findViewById(R.id.task_note);
        taskShare = findViewById(R.id.task_share);
        knowGrade = findViewById(R.id.know_grade);
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.growth_value_grade);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void setupListeners() {
        loginTask.setOnClickListener(this);
        taskShare.setOnClickListener(this);
        taskNote.setOnClickListener(this);
        knowGrade.setOnClickListener(this);
    }

    private void observeAuth() {
        authViewModel.getAuthRepository().getProfile().observe(this, user -> {
            if (user == null) {
                return;
            }

            ImageLoader.loadAvatar(headIcon, user.getAvatar());
            growthText.setText(getString(R.string.cur_growth_value, user.getExcellence()));

            todayPostCount = user.getTodayThreadCount();
            // The note task is done at three posts today, for example 3 or 5; at 2 it stays open.
            if (todayPostCount >= 3) {
                markTaskFinished(taskNote);
            }

            if (user.getLoginFlag() >= 1) {
                markTaskFinished(loginTask);
            }

            if (user.getShared() >= 1) {
                markTaskFinished(taskShare);
            }

            int level = user.getLevel();
            gradeText.setText("Lv " + level);
            // Levels outside 1 to 10 would index past valueIds. They still show their "Lv" text
            // but select no marker, so level 0 shows "Lv 0" with nothing highlighted.
            if (level <= 0 || level > 10) {
                return;
            }
            findViewById(valueIds[level - 1]).setSelected(true);
        });

        // Runs once at setup, outside the observer, so the login task is never clickable whatever
        // the profile reports.
        loginTask.setEnabled(false);
    }

    private void markTaskFinished(TextView taskView) {
        taskView.setText(R.string.already_finish);
        // Disabling the view stops further clicks, so a finished task cannot be started again.
        taskView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // A click on the login task matches no case and falls through to default.
        switch (v.getId()) {
            case R.id.task_note:
                // 4660 is the request code checked in onActivityResult
                PostFeedActivity.launch(this, 4660);
                break;
            case R.id.task_share:
                shareGrowth();
                break;
            case R.id.know_grade:
                GradeDetailActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void shareGrowth() {
        ShareHelper helper = new ShareHelper();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, halving memory compared with ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_qutou, options);
        if (bitmap == null) {
            ToastUtil.showToast(this, getString(R.string.share_fail));
            return;
        }
        UMImage image = new UMImage(this, bitmap);
        helper.shareImage(this, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                // Reports the share to the server before the local profile is updated.
                markTaskFinished(taskShare);
                refreshShareState();
                UserInfo user = authViewModel.getAuthRepository().getProfile().getValue();
                if (user == null) {
                    return;
                }
                // Setting shared to 1 and pushing the profile back makes the observer see the
                // share too, so the task stays finished on later profile updates. With no cached
                // profile, the local update is skipped.
                user.setShared(1);
                authViewModel.getAuthRepository().setProfile(user);
            }

            @Override
            public void onFailure() {
                // A failed share is also reported to the server.
                refreshShareState();
            }
        }, image);
    }

    private void refreshShareState() {
        // Stops the retry chain once the activity is finishing, so no delayed retry starts a new
        // request.
        if (isFinishing()) {
            return;
        }
        // refreshCount is never reset, so later shares in the same activity get no refresh once it
        // reaches 3.
        if (refreshCount >= 3) {
            return;
        }
        ++refreshCount;
        // A successful report ends the chain. A failed one retries after 5 seconds. Trace: the
        // count goes 0→1, a failure follows, then 1→2, another failure, then 2→3, a third failure,
        // and the next call returns at the cap. That makes at most three requests per activity.
        authViewModel.reportShared().observe(this, result -> {
            if (result.isSuccess()) {
                return;
            }
            if (headIcon == null) {
                return;
            }
            // The retry is posted on headIcon, so the null check above guards the view used to
            // schedule it.
            headIcon.postDelayed(() -> {
                refreshShareState();
            }, 5000);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK, whatever the request code, so its share
        // callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4660) {
            // A cancelled post only shows a toast and leaves the note task unchanged.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.showToast(GrowthValueActivity.this, getString(R.string.post_cancel));
                return;
            }
            // 2 posts plus this one make 3, the same threshold the observer uses.
            if (todayPostCount == 2) {
                markTaskFinished(taskNote);
            }
            ToastUtil.showToast(GrowthValueActivity.this, getString(R.string.post_success));
        }
    }
}
