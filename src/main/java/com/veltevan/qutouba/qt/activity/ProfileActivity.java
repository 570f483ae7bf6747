/*
 * Shows one user's profile header above that user's post list, and lets the viewer follow or
 * unfollow them or change their own avatar. onCreate reads the user id from the intent, loads the
 * user through AuthViewModel and binds it, adds FeedProfileListFragment for the posts, and wires
 * pull-to-refresh to FeedViewModel's refresh state. Follow state is kept in step through the feed
 * repository's profile LiveData: follow and unfollow write a partial UserInfo there, and
 * observeUserInfo repaints the button when the id matches. Avatar changes run through an action
 * sheet, the camera or album picker, onActivityResult and an upload whose URL is written back to
 * the auth repository's profile.
 */
package com.veltevan.qutouba.qt.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.util.StatusBarHelper;
import com.veltevan.qutouba.common.ui.title.CompatToolbar;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.fragment.feed.FeedProfileListFragment;
import com.veltevan.qutouba.qt.widget.SmartRefreshQTHeader;
import com.veltevan.qutouba.service.ad.NotifySettings;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivityVM {
    private AuthViewModel authViewModel;
    private FeedViewModel feedViewModel;
    private AppBarLayout appBarLayout;
    /**
     * Pixel distance over which the toolbar background fades in; read from a dimension resource in
     * setupToolbar.
     */
    private int headOffset;
    public CompatToolbar toolbar;
    private ImageView headIcon;
    private TextView gradeValue;
    private TextView userName;
    private TextView label;
    private TextView noteCount;
    private TextView followButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds -1 when the intent carried no id; readUserId then finishes the activity.
     */
    private int userId;

    public static void start(Context context, int userId) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileActivity.class);
        intent.putExtra("data", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        StatusBarHelper.setLayoutFullscreen(this);
        // On a missing id the page closes before any setup.
        readUserId();
        if (isFinishing()) {
            return;
        }
        // initViews must run before the steps after it, because they use the view models and views
        // it looks up.
        initViews();
        setupToolbar();
        loadUserInfo();
        loadFeedFragment();
        // This activity is passed as owner, so the refresh-state observer lives only as long as
        // this screen.
        setupRefresh(this, refreshLayout, feedViewModel);
        observeUserInfo();
    }

    private void observeUserInfo() {
        // Only the follow button tracks this shared LiveData. Values for any other user id are
        // ignored.
        feedViewModel.getFeedRepository().getProfileLive().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                if (userInfo.getUserId() == userId) {
                    updateFollowButton(userInfo.isFollowed());
                }
            }
        });
    }

    private void readUserId() {
        // getIntExtra returns the default -1 when the data extra is absent, and that value marks a
        // missing id.
        userId = getIntent().getIntExtra("data", -1);
        if (userId == -1) {
            ToastUtil.showToast(this, getString(R.string.user_info_fetch_fail));
            // finish only schedules the close; onCreate checks isFinishing right after this call
            // to stop the rest of setup.
            finish();
        }
    }

    private void initViews() {
        authViewModel = getViewModel(AuthViewModel.class);
        feedViewModel = getViewModel(FeedViewModel.class);
        toolbar = findViewById(R.id.tool_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        appBarLayout = findViewById(R.id.app_bar);
        headIcon = findViewById(R.id.head_icon);
        followButton = findViewById(R.id.follow_icon);
        gradeValue = findViewById(R.id.cur_grade_value);
        userName = findViewById(R.id.user_name);
        label = findViewById(R.id.label);
        noteCount = findViewById(R.id.note_count);
    }

    private void setupToolbar() {
        // headOffset is read here, before the listener below divides by it.
        headOffset = getResources().getDimensionPixelOffset(R.dimen.profile_head_offset);
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.post_list);
        titleOptions.backgroundColor = ContextCompat.getColor(this, R.color.color_4b9cff);
        toolbar.setupWithOptions(titleOptions);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                float alpha;
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses.
                // With headOffset 200, an offset of -50 gives alpha 0.25 and an offset of -200 or
                // lower gives 1. If headOffset were 0, every offset of 0 or less takes this first
                // branch, so the division below never sees a zero divisor.
                if (verticalOffset <= -headOffset) {
                    alpha = 1;
                } else if (verticalOffset > 0) {
                    alpha = 0;
                } else {
                    alpha = (float) (verticalOffset * -1.0 / headOffset);
                }
                toolbar.setBackgroundAlpha(alpha);
            }
        });
    }

    private void loadUserInfo() {
        // Each emitted Resource is handled. One that failed or has no data shows a toast and
        // closes the page.
        authViewModel.loadUserInfo(userId).observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfo> resource) {
                if (!resource.isSuccess() || resource.getData() == null) {
                    ToastUtil.showToast(ProfileActivity.this, getString(R.string.user_info_fetch_fail));
                    ProfileActivity.this.finish();
                    return;
                }
                bindUserInfo(resource.getData());
            }
        });
    }

    private void bindUserInfo(UserInfo userInfo) {
        // Each field falls back to a default when userInfo is null: empty avatar and name, level
        // 1, hidden label, 0 posts and a followed button.
        ImageLoader.loadAvatar(headIcon, userInfo != null ? userInfo.getAvatar() : "");
        final int ownerId = userInfo != null ? userInfo.getUserId() : 0;
        // Tapping the avatar opens the change options only when the signed-in user's id equals the
        // shown user's id.
        if (authViewModel.getUserId() == ownerId) {
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAvatarOptions();
                }
            });
        }
        gradeValue.setText("Lv" + (userInfo != null ? userInfo.getLevel() : 1));
        userName.setText(userInfo != null ? userInfo.getNickname() : "");
        String tag = userInfo != null ? userInfo.getTag() : "";
        // An empty or null tag hides the label entirely.
        if (TextUtils.isEmpty(tag)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(tag);
        }
        int threadCount = userInfo != null ? userInfo.getThreadCount() : 0;
        // The thread count fills the format argument of the already_post_note_count string.
        noteCount.setText(getString(R.string.already_post_note_count, threadCount));
        boolean followed = userInfo != null ? userInfo.isFollowed() : true;
        updateFollowButton(followed);
        // The follow button is hidden on the viewer's own profile.
        if (authViewModel.getUserId() == userInfo.getUserId()) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state, set by updateFollowButton, picks the action:
                // selected asks to confirm an unfollow, unselected follows at once.
                if (followButton.isSelected()) {
                    confirmUnfollow(userInfo);
                } else {
                    follow(userInfo);
                }
            }
        });
    }

    private void updateFollowButton(boolean followed) {
        // Selected state and text always change together, so the click handler can read isSelected
        // as the current follow state.
        followButton.setSelected(followed);
        followButton.setText(followed ? R.string.already_follow : R.string.follow);
    }

    private void confirmUnfollow(UserInfo userInfo) {
        ActionSheetDialog dialog = new ActionSheetDialog(ProfileActivity.this);
        dialog.addTitle(getString(R.string.cancel_follow_title));
        // Id 3 is the only item; the listener below matches on the same id.
        dialog.addItemWithColor(3,
                getString(R.string.unfollow), R.color.red);
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int position, ActionSheetDialog.ActionSheetItem item) {
                // The sheet is dismissed before the switch, so it closes whichever item is tapped.
                dialog.dismiss();
                switch (item.id) {
                    case 3:
                        unfollow(userInfo);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void unfollow(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // On success a UserInfo carrying only the id and followed=false is pushed to the feed
        // repository, which also reaches the observer set in observeUserInfo, and the button is
        // updated directly too. On failure the button keeps its state and only a toast appears.
        feedViewModel.unfollowUser(userInfo.getUserId()).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    ToastUtil.showToast(ProfileActivity.this, getString(R.string.unfollow_success));
                    UserInfo updateUserInfo = new UserInfo();
                    updateUserInfo.setFollowed(false);
                    updateUserInfo.setUserId(userInfo.getUserId());
                    feedViewModel.getFeedRepository().setProfile(updateUserInfo);
                    updateFollowButton(false);
                } else {
                    ToastUtil.showToast(ProfileActivity.this, getString(R.string.unfollow_fail));
                }
            }
        });
    }

    private void follow(UserInfo userInfo) {
        feedViewModel.followUser(userInfo.getUserId()).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource.isSuccess()) {
                    ToastUtil.showToast(ProfileActivity.this, getString(R.string.follow_success));
                    UserInfo updateUserInfo = new UserInfo();
                    updateUserInfo.setFollowed(true);
                    updateUserInfo.setUserId(userInfo.getUserId());
                    // The bound userInfo is marked followed as well, alongside the partial
                    // UserInfo sent to the repository.
                    userInfo.setFollowed(true);
                    feedViewModel.getFeedRepository().setProfile(updateUserInfo);
                    updateFollowButton(true);
                } else {
                    ToastUtil.showToast(ProfileActivity.this, getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }


    private void showAvatarOptions() {
        ActionSheetDialog dialog = new ActionSheetDialog(ProfileActivity.this);
        // Ids 1 and 2 are matched in the listener below to choose the camera or the album.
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
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void openCamera() {
        // A single image, cropped, with the camera shown. The config is set on the shared
        // ImagePicker instance, not placed in the intent.
        ImagePickerConfig imagePickerConfig = ImagePickerConfigFactory.create();
        imagePickerConfig.setMediaType(ImagePickerConfig.MediaType.Image)
                .setShowCamera(true)
                .setMultiSelect(false)
                .setSelectLimit(1)
                .setCrop(true);
        ImagePicker.getInstance().setConfig(imagePickerConfig);
        Intent intent = new Intent(this, ImageTakeActivity.class);
        // Request code 21 marks the camera; onActivityResult routes it together with 20 from the
        // album.
        startActivityForResult(intent, 21);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker codes share one handler, and a result that carries no data stops at that
        // handler's null check.
        switch (requestCode) {
            case 21:
            case 20:
                handlePickedImages(data);
                break;
            default:
                break;
        }
    }

    private void handlePickedImages(Intent data) {
        if (data == null) {
            return;
        }
        // The picker's selection arrives as a serializable ArrayList of ImageItem under
        // extra_result_items. Only the first item's path is uploaded, which fits the single-select
        // configs.
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        uploadAvatar(imageItems.get(0).getPath());
    }

    private void uploadAvatar(String avatarPath) {
        authViewModel.getAuthRepository().uploadAvatar(avatarPath, false).observe(this,
                new Observer<Resource<String>>() {
                    @Override
                    public void onChanged(@Nullable Resource<String> resource) {
                        if (resource != null && resource.isSuccess() && !TextUtils.isEmpty(resource.getData())) {
                            String imageUrl = resource.getData();
                            LiveData<UserInfo> userInfoLiveData = authViewModel.getAuthRepository().getProfile();
                            // The header image and stored profile change only when the auth
                            // repository already holds a profile. Without one, a successful upload
                            // leaves the screen as it was. A null resource, a failure or an empty
                            // URL shows the failure toast.
                            if (userInfoLiveData != null && userInfoLiveData.getValue() != null) {
                                ImageLoader.loadAvatar(headIcon, imageUrl);
                                UserInfo userInfo = userInfoLiveData.getValue();
                                userInfo.setAvatar(imageUrl);
                                authViewModel.getAuthRepository().setProfile(userInfo);
                            }
                        } else {
                            ToastUtil.showToast(ProfileActivity.this, getString(R.string.avatar_upload_fail));
                        }
                    }
                });
    }

    protected void openAlbum() {
        ImagePickerConfig imagePickerConfig = ImagePickerConfigFactory.create()
                .setCrop(true);
        imagePickerConfig.setMediaType(ImagePickerConfig.MediaType.Image)
                .setMultiSelect(false)
                .setSelectLimit(1)
                .setShowCamera(true)
                .setShowCamera(false);
        // Request code 20 identifies the album result in onActivityResult.
        ImagePickerLauncher.pickImages(this, 20, imagePickerConfig);
    }

    private void loadFeedFragment() {
        // The post list is built for the same userId read from the intent.
        addFragment(R.id.fragment_container, FeedProfileListFragment.newInstance(userId));
    }

    /** Also used by ArticleActivity, whose list listens to the same topic signal. */
    static void setupRefresh(BaseActivityVM owner, SmartRefreshLayout refreshLayout, FeedViewModel feedViewModel) {
        refreshLayout.a(new SmartRefreshQTHeader(owner));
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.f(false);
        // The two listeners write NotifySettings(false, true) and NotifySettings(true, true) into
        // the view model's refresh state. After setup, the layout is touched again only in the
        // observer below.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                feedViewModel.setRefreshState(new NotifySettings(false, true));
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                feedViewModel.setRefreshState(new NotifySettings(true, true));
            }
        });
        // Observed with owner as lifecycle owner, so it stops with that activity. A value whose
        // isVibrate is false makes the layout call g and then h; null values return early, and
        // values whose isVibrate is true trigger no call here.
        feedViewModel.getRefreshState().observe(owner, new Observer<NotifySettings>() {
            @Override
            public void onChanged(@Nullable NotifySettings data) {
                if (data == null) {
                    return;
                }
                if (!data.isVibrate()) {
                    refreshLayout.g();
                    refreshLayout.h();
                }
            }
        });
    }
}
