/*
 * Shows the current user's profile page and menu. It fills the counts, level, tag and avatar from
 * the profile LiveData of the activity-scoped AuthViewModel, and sends taps on menu rows to other
 * screens. onActivityCreated binds views first, then listeners, then observers, because the later
 * two steps use the fields that bindViews sets. Tapping the avatar opens a two-item sheet that
 * starts the camera or the album picker. The picked path comes back through onActivityResult, is
 * uploaded, and the returned avatar string is written into the cached profile. Push reminder style
 * is set from the ring and vibrate settings.
 */
package com.veltevan.qutouba.qt.fragment.main;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.AboutActivity;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FansActivity;
import com.veltevan.qutouba.qt.activity.FollowActivity;
import com.veltevan.qutouba.qt.activity.GrowthValueActivity;
import com.veltevan.qutouba.qt.activity.InviteFriendActivity;
import com.veltevan.qutouba.qt.activity.MyMedalActivity;
import com.veltevan.qutouba.qt.activity.NoteFavoriteActivity;
import com.veltevan.qutouba.qt.activity.NotificationActivity;
import com.veltevan.qutouba.qt.activity.PlatformQueryActivity;
import com.veltevan.qutouba.qt.activity.PostRuleActivity;
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.qt.activity.SettingsActivity;
import com.veltevan.qutouba.qt.activity.TitleApplyActivity;
import com.veltevan.qutouba.qt.content.GradeHelper;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.SettingViewModel;
import com.veltevan.qutouba.webview.WebViewActivity;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;

import java.util.ArrayList;

public class MeFragment extends TitleFragment implements View.OnClickListener {

    /**
     * The arguments Bundle stays empty: all displayed data comes from the view models, not from
     * arguments.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * View references are filled by bindViews in onActivityCreated and stay null before then.
     */
    private TextView followCountText;
    private TextView fansCountText;
    private TextView noteCountText;
    private ImageView avatarView;
    private TextView nameText;
    private TextView gradeText;
    private ProgressBar progressBar;
    private TextView labelText;
    private View inviteFriendLayout;
    private TextView joinTimeText;
    private TextView growthValueText;
    private ImageView noticeIndicator;

    /**
     * Both view models are set in onCreate through getActivityViewModel, which runs before
     * onActivityCreated, the first place they are read.
     */
    private AuthViewModel authViewModel;
    private SettingViewModel settingViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authViewModel = getActivityViewModel(AuthViewModel.class);
        settingViewModel = getActivityViewModel(SettingViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned and the fragment manager
        // attaches it to the container.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: bindClickListeners and observeViewModels dereference the fields that
        // bindViews assigns, and would throw a NullPointerException if run first.
        bindViews();
        bindClickListeners();
        observeViewModels();
        // The reminder style is recomputed on every onActivityCreated, so it reflects the ring and
        // vibrate settings at that moment.
        updateNotificationSettings();
    }

    /**
     * Maps the two settings onto one remind type. Both on gives 3, ring only gives 1, vibrate only
     * gives 2, and neither gives 0. The result is registered with CustomNotificationBuilder under
     * id 1.
     */
    private void updateNotificationSettings() {
        BasicCustomPushNotification notification = new BasicCustomPushNotification();
        boolean ringOn = settingViewModel.isRingOn();
        boolean vibrateOn = settingViewModel.isVibrateOn();
        if (ringOn && vibrateOn) {
            notification.setRemindType(3);
        } else if (ringOn) {
            notification.setRemindType(1);
        } else if (vibrateOn) {
            notification.setRemindType(2);
        } else {
            notification.setRemindType(0);
        }
        CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);
    }

    /**
     * Uses getView(), so it is valid only after onCreateView has returned the inflated layout.
     */
    private void bindViews() {
        followCountText = getView().findViewById(R.id.follow_count);
        fansCountText = getView().findViewById(R.id.fans_count);
        noteCountText = getView().findViewById(R.id.note_count);
        avatarView = getView().findViewById(R.id.head_icon);
        nameText = getView().findViewById(R.id.name);
        labelText = getView().findViewById(R.id.label);
        gradeText = getView().findViewById(R.id.grade);
        progressBar = getView().findViewById(R.id.origin_progress);
        this.inviteFriendLayout = getView().findViewById(R.id.invite_friend);
        followCountText = getView().findViewById(R.id.follow_count);
        fansCountText = getView().findViewById(R.id.fans_count);
        noteCountText = getView().findViewById(R.id.note_count);
        this.joinTimeText = getView().findViewById(R.id.join_time);
        this.growthValueText = getView().findViewById(R.id.growth_value);
        this.noticeIndicator = getView().findViewById(R.id.notice_indicator);
    }

    /**
     * Every listener is this fragment, so all taps arrive in onClick, which tells them apart by
     * view id.
     */
    private void bindClickListeners() {
        joinTimeText.setOnClickListener(this);
        growthValueText.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        getView().findViewById(R.id.follow_layout).setOnClickListener(this);
        getView().findViewById(R.id.fans_layout).setOnClickListener(this);
        getView().findViewById(R.id.note_layout).setOnClickListener(this);
        getView().findViewById(R.id.progress_layout).setOnClickListener(this);
        getView().findViewById(R.id.growth_value).setOnClickListener(this);
        getView().findViewById(R.id.join_time).setOnClickListener(this);
        getView().findViewById(R.id.my_notification).setOnClickListener(this);
        getView().findViewById(R.id.note_fav).setOnClickListener(this);
        getView().findViewById(R.id.title_apply).setOnClickListener(this);
        getView().findViewById(R.id.post_rule).setOnClickListener(this);
        getView().findViewById(R.id.new_class).setOnClickListener(this);
        getView().findViewById(R.id.platform_query).setOnClickListener(this);
        getView().findViewById(R.id.buy_point).setOnClickListener(this);
        getView().findViewById(R.id.my_medal).setOnClickListener(this);
        getView().findViewById(R.id.app_evaluate).setOnClickListener(this);
        getView().findViewById(R.id.about).setOnClickListener(this);
        getView().findViewById(R.id.setting).setOnClickListener(this);
        getView().findViewById(R.id.common_question).setOnClickListener(this);
        getView().findViewById(R.id.notice).setOnClickListener(this);
    }

    private void observeViewModels() {
        // With the fragment as lifecycle owner, updates arrive only while it is started, and the
        // observer is removed on destroy. A null profile is ignored, so the screen keeps its
        // previous values.
        authViewModel.getAuthRepository().getProfile().observe(this, userInfo -> {
            if (userInfo == null) {
                return;
            }

            joinTimeText.setText(getString(R.string.join_time_days, userInfo.getCreatedDays()));

            // The avatar and the name get their own click handlers at the end of
            // observeViewModels, not in bindClickListeners.
            ImageLoader.loadAvatar(avatarView, userInfo.getAvatar());
            nameText.setText(userInfo.getNickname());
            // The VIP flag is exposed as the view's selected state, which state-list resources in
            // the layout can react to.
            nameText.setSelected(userInfo.isVip());
            int grade = userInfo.getLevel();
            gradeText.setText("Lv " + grade);
            // Progress is ten per level, with an extra five at level 1. For example, level 1 gives
            // 15, level 3 gives 30 and level 7 gives 70.
            int percent = grade * 10;
            percent += (grade == 1 ? 5 : 0);
            progressBar.setProgress(percent);
            // A null or empty tag hides the label entirely, so it takes no space.
            if (!TextUtils.isEmpty(userInfo.getTag())) {
                labelText.setText(userInfo.getTag());
                labelText.setVisibility(View.VISIBLE);
            } else {
                labelText.setVisibility(View.GONE);
            }

            // The remaining points are computed by GradeHelper.pointsToNextLevel from the user's
            // excellence value and shown in the growth_need_value string.
            growthValueText.setText(getString(R.string.growth_need_value, GradeHelper.pointsToNextLevel(userInfo.getExcellence())));
            // Each count is concatenated with an empty string so that setText receives text;
            // setText(int) would treat the number as a string resource id.
            fansCountText.setText("" + userInfo.getFollowerCount());
            followCountText.setText("" + userInfo.getFolloweeCount());
            noteCountText.setText("" + userInfo.getThreadCount());

            // The dot shows only when the new-notice count is above zero.
            noticeIndicator.setVisibility(userInfo.getActivityNewNotice() > 0 ? View.VISIBLE : View.GONE);
        });

        avatarView.setOnClickListener(view -> showAvatarPicker());
        nameText.setOnClickListener(view -> WebViewActivity.start(getActivity(), ApiUrls.getProfileUrl()));
    }

    /**
     * Items are identified by the ids 1 and 2 passed to addItem, not by position. The dialog is
     * dismissed before the picker starts.
     */
    private void showAvatarPicker() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addItem(1, getString(R.string.take));
        dialog.addItem(2, getString(R.string.select_from_album));

        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                dialog.dismiss();
                switch (item.id) {
                    case 1:
                        openCamera();
                        break;

                    case 2:
                        openAlbum();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * The config is stored on the ImagePicker singleton and is not carried in the intent, so it is
     * set before ImageTakeActivity is launched.
     */
    private void openCamera() {
        ImagePickerConfig config = ImagePickerConfigFactory.create();
        config.setMediaType(ImagePickerConfig.MediaType.Image)
                .setCrop(true)
                .setMultiSelect(false)
                .setSelectLimit(1)
                .setShowCamera(true);

        ImagePicker.getInstance().setConfig(config);

        Intent intent = new Intent(getActivity(), ImageTakeActivity.class);
        // Request code 21 is the camera branch matched in onActivityResult.
        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20: picked from album, 21: taken with camera
        if (requestCode == 20 || requestCode == 21) {
            handleImagePickResult(data);
        }
    }

    /**
     * Reads the picked items serialized under "extra_result_items" and uploads only the first,
     * which matches the single-select limit of 1 used by both pickers.
     */
    private void handleImagePickResult(Intent data) {
        if (data == null) {
            return;
        }

        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }

        ImageItem item = imageItems.get(0);
        String path = item.getPath();
        uploadAvatar(path);
    }

    private void uploadAvatar(String file) {
        // A null resource, a failed resource or an empty returned string all lead to the same
        // failure toast.
        authViewModel.getAuthRepository().uploadAvatar(file, false).observe(this, resource -> {
            if (resource == null || !resource.isSuccess() || TextUtils.isEmpty(resource.getData())) {
                ToastUtil.showToast(getActivity(), getString(R.string.avatar_upload_fail));
                return;
            }

            String newAvatar = resource.getData();

            LiveData<UserInfo> userInfoLiveData = authViewModel.getAuthRepository().getProfile();
            // If no profile is cached, the callback returns before the new avatar is displayed or
            // stored, even though the upload succeeded.
            if (userInfoLiveData == null || userInfoLiveData.getValue() == null) {
                return;
            }

            ImageLoader.loadAvatar(avatarView, newAvatar);

            // The cached UserInfo object is changed in place, then handed to setProfile so the
            // repository holds the new avatar.
            UserInfo userInfo = userInfoLiveData.getValue();
            userInfo.setAvatar(newAvatar);
            authViewModel.getAuthRepository().setProfile(userInfo);
        });
    }

    /**
     * 打开相册
     */
    protected void openAlbum() {
        ImagePickerConfig config = ImagePickerConfigFactory.create()
                .setShowCamera(true);                   // 显示拍照按钮

        config.setMediaType(ImagePickerConfig.MediaType.Image)
            .setMultiSelect(false)
            .setSelectLimit(1)
            .setCrop(true)
            .setCrop(false);

        // Request code 20 is the album branch matched in onActivityResult.
        ImagePickerLauncher.pickImages(this, 20, config);
    }


    @Override
    public void onClick(View view) {
        // growth_value, progress_layout and join_time all open the same growth screen. Ids with no
        // case fall through to the empty default.
        switch (view.getId()) {
            case R.id.growth_value:
            case R.id.progress_layout:
            case R.id.join_time: // 加入天:
                GrowthValueActivity.start(getActivity());
                break;

            case R.id.buy_point:
                BuyPointActivity.start(getActivity());
                break;

            case R.id.invite_friend:
                InviteFriendActivity.start(getActivity());
                break;

            case R.id.follow_layout:// 关注
                FollowActivity.start(getActivity());
                break;

            case R.id.fans_layout:// 粉丝
                FansActivity.start(getActivity());
                break;

            case R.id.note_layout:// 帖子
                // Passes the current user id from AuthViewModel, so the profile screen shows this
                // user's own posts.
                ProfileActivity.start(getActivity(), authViewModel.getUserId());
                break;

            case R.id.my_notification: // 通知
                NotificationActivity.launch(getActivity());
                break;

            case R.id.note_fav: // 收藏
                NoteFavoriteActivity.launch(getActivity());
                break;

            case R.id.title_apply: // 申请头衔
                TitleApplyActivity.start(getActivity());
                break;

            case R.id.post_rule: // 发帖规则
                PostRuleActivity.start(getActivity());
                break;

            case R.id.new_class:
                // These rows open pages from ApiUrls inside WebViewActivity, not in native
                // screens.
                WebViewActivity.start(getActivity(), ApiUrls.getNewClassUrl());
                break;

            case R.id.platform_query: // 交易平台查询
                PlatformQueryActivity.launch(getActivity());
                break;

            case R.id.about: // 关于
                AboutActivity.start(getActivity());
                break;

            case R.id.setting: // 设置
                SettingsActivity.start(getActivity());
                break;

            case R.id.common_question: // 常见问题
                WebViewActivity.start(getActivity(), ApiUrls.getHelpUrl());
                break;

            case R.id.app_evaluate: // 应用评价
                AppStoreLauncher.launch(getActivity());
                break;

            case R.id.my_medal: // 我的勋章
                MyMedalActivity.launch(getActivity());
                break;

            case R.id.notice: // 我的公告
                WebViewActivity.start(getActivity(), ApiUrls.getNoticeUrl());
                break;

            default:
                break;
        }
    }
}
