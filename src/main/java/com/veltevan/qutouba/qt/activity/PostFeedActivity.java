/*
 * Lets the user compose and publish a post. A post holds text in inputBox, pictures shown in three
 * slots, optional topic labels and an optional reward amount; profiles with a tag also see a push
 * switch. Picked images collect in selectedImages, and refreshImageViews mirrors them onto the
 * slots after every change. Tapping the add slot opens the image picker, whose result returns
 * through onActivityResult. The title's right text packs everything into a Criteria, sends it
 * through FeedViewModel.createFeed and on success finishes with RESULT_OK. Leaving with unsent
 * content asks for confirmation first.
 */
package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.dialog.DialogMaker;
import com.veltevan.qutouba.common.keyboard.YXEditText;
import com.veltevan.qutouba.common.keyboard.widget.ReplyPanelController;
import com.veltevan.qutouba.common.keyboard.widget.YXReplyPanelLayout;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.common.widget.CustomSwitch;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.ui.RemoteImagePreviewActivity;
import com.veltevan.qutouba.media.util.ImageUtil;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.widget.ReplyPanel;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * 发布帖子页面
 */

public class PostFeedActivity extends BaseActivityVM implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult passes only this code on to
     * handlePickResult.
     */
    public static final int REQUEST_PICK_IMAGE = 20;

    private FeedViewModel feedViewModel;
    protected ReplyPanel replyPanel;

    private YXEditText inputBox;
    private EditText scoreCount;
    private ImageView firstPic, secondPic, thirdPic;
    private ImageView firstDeleteIcon, secondDeleteIcon, thirdDeleteIcon;
    private TextView goldLabel, forexLabel, eventLabel, exponentLabel, petroleumLabel, stockLabel;
    private CustomSwitch pushSwitch;
    private RelativeLayout scoreLayout;
    private RelativeLayout pushLayout;
    private View splitLine, splitLine1;

    /**
     * List order is slot order: index 0 fills firstPic, 1 fills secondPic and 2 fills thirdPic.
     * The initial capacity of 3 matches the three slots.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>(3);
    /**
     * Stays null until the switch reports a change; the publish callback treats null the same as
     * off.
     */
    private Boolean pushEnabled;

    /**
     * Started for a result. The caller receives RESULT_OK after a successful post, and
     * RESULT_CANCELED when the user leaves through confirmExit.
     */
    public static void launch(final Activity activity, int requestCode ) {
        Intent intent = new Intent();
        intent.setClass(activity, PostFeedActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_feed);
        // initViews must run first, since it fetches feedViewModel and every view that the later
        // steps use.
        initViews();
        bindClickListeners();
        initTitleBar();
        observeUserInfo();
        initReplyPanel();
    }

    private void initViews() {
        feedViewModel = getViewModel(FeedViewModel.class);
        inputBox = findViewById(R.id.input_box);
        scoreCount = findViewById(R.id.score_count);
        firstPic = findViewById(R.id.first_pic);
        secondPic = findViewById(R.id.second_pic);
        thirdPic = findViewById(R.id.third_pic);
        firstDeleteIcon = findViewById(R.id.first_delete_icon);
        secondDeleteIcon = findViewById(R.id.second_delete_icon);
        thirdDeleteIcon = findViewById(R.id.third_delete_icon);
        goldLabel = findViewById(R.id.gold_label);
        forexLabel = findViewById(R.id.forex_label);
        exponentLabel = findViewById(R.id.exponent_label);
        eventLabel = findViewById(R.id.event_label);
        petroleumLabel = findViewById(R.id.petroleum_label);
        stockLabel = findViewById(R.id.stock_label);
        pushSwitch = findViewById(R.id.check_push);
        scoreLayout = findViewById(R.id.score_layout);
        splitLine = findViewById(R.id.split_line);
        splitLine1 = findViewById(R.id.split_line1);
        pushLayout = findViewById(R.id.push_layout);
    }

    private void bindClickListeners() {
        goldLabel.setOnClickListener(this);
        forexLabel.setOnClickListener(this);
        eventLabel.setOnClickListener(this);
        exponentLabel.setOnClickListener(this);
        petroleumLabel.setOnClickListener(this);
        stockLabel.setOnClickListener(this);

        thirdPic.setOnClickListener(this);
        firstPic.setOnClickListener(this);
        secondPic.setOnClickListener(this);
        thirdPic.setOnClickListener(this);

        firstDeleteIcon.setOnClickListener(this);
        secondDeleteIcon.setOnClickListener(this);
        thirdDeleteIcon.setOnClickListener(this);

        // Only records the switch state; no push is requested until the post has been created.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                pushEnabled = checked;
            }
        });
    }

    private void initTitleBar() {
        TitleOptions options = new TitleOptions();
        // No title text is set; the right text serves as the publish button, handled in
        // onTitleRightClick.
        options.rightText = getString(R.string.publish);
        initTitleBarById(R.id.tool_bar, options);
    }

    private void observeUserInfo() {
        // The profile decides whether the reward row and the push row are shown.
        final LiveData<UserInfo> userLiveData = feedViewModel.getAuthRepository().getProfile();
        userLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUserInfo((UserInfo) o);
            }

            public void handleUserInfo(@Nullable UserInfo userInfo) {
                // Detaches on the first value, so later profile changes do not toggle the rows
                // again.
                userLiveData.removeObserver(this);
                // A missing profile or an empty tag hides the reward row, the push row and both
                // split lines. Otherwise all four are shown and the push switch starts off.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getTag())) {
                    scoreLayout.setVisibility(View.GONE);
                    splitLine.setVisibility(View.GONE);
                    pushLayout.setVisibility(View.GONE);
                    splitLine1.setVisibility(View.GONE);
                    return;
                }
                scoreLayout.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                pushLayout.setVisibility(View.VISIBLE);
                splitLine1.setVisibility(View.VISIBLE);
                pushSwitch.setChecked(false);
            }
        });

        // Runs once here to draw the empty state: the add icon in the first slot and blank second
        // and third slots.
        refreshImageViews();
    }

    private void initReplyPanel() {
        // Looked up before the panel is built: its constructor already closes it once.
        YXReplyPanelLayout panelLayout = findViewById(R.id.widget_layout_reply);
        replyPanel = new ReplyPanel(panelLayout, inputBox,
                new ReplyPanelController.PanelListenerAdapter() {
                    @Override
                    public void onPanelClosed() {
                        // Brings the emoji bar back each time the panel closes.
                        panelLayout.showPanel();
                    }
                });
        replyPanel.configureWindow(getWindow());
    }

    /**
     * Picks a layout from the count n: slots 0 to n-1 show images with their delete icons, and
     * slot n shows the add icon. For example, one image gives a picture in firstPic, the add icon
     * in secondPic and a blank thirdPic. At three or more, all three slots show the first three
     * images and no add slot remains.
     */
    private void refreshImageViews() {
        if (selectedImages.size() == 0) {
            firstPic.setImageResource(R.drawable.icon_add);
            firstPic.setScaleType(ImageView.ScaleType.CENTER);
            firstPic.setBackgroundResource(R.drawable.feed_post_image_background_rectangle);
            firstDeleteIcon.setVisibility(View.GONE);
            // Resource 0 clears both the image and the background, leaving the slot blank.
            secondPic.setImageResource(0);
            secondPic.setBackgroundResource(0);
            secondDeleteIcon.setVisibility(View.GONE);
            thirdPic.setImageResource(0);
            thirdPic.setBackgroundResource(0);
            thirdDeleteIcon.setVisibility(View.GONE);
        } else if (selectedImages.size() == 1) {
            ImageLoader.loadDefaultRounded(firstPic, selectedImages.get(0).getPath());
            firstDeleteIcon.setVisibility(View.VISIBLE);
            secondPic.setImageResource(R.drawable.icon_add);
            secondPic.setScaleType(ImageView.ScaleType.CENTER);
            secondPic.setBackgroundResource(R.drawable.feed_post_image_background_rectangle);
            secondDeleteIcon.setVisibility(View.GONE);
            thirdPic.setImageResource(0);
            thirdPic.setBackgroundResource(0);
            thirdDeleteIcon.setVisibility(View.GONE);
        } else if (selectedImages.size() == 2) {
            ImageLoader.loadDefaultRounded(firstPic, selectedImages.get(0).getPath());
            firstDeleteIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadDefaultRounded(secondPic, selectedImages.get(1).getPath());
            secondDeleteIcon.setVisibility(View.VISIBLE);
            thirdPic.setImageResource(R.drawable.icon_add);
            thirdPic.setScaleType(ImageView.ScaleType.CENTER);
            thirdPic.setBackgroundResource(R.drawable.feed_post_image_background_rectangle);
            thirdDeleteIcon.setVisibility(View.GONE);
        } else {
            ImageLoader.loadDefaultRounded(firstPic, selectedImages.get(0).getPath());
            firstDeleteIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadDefaultRounded(secondPic, selectedImages.get(1).getPath());
            secondDeleteIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadDefaultRounded(thirdPic, selectedImages.get(2).getPath());
            thirdDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();

        // Publishing needs text or at least one image; the reward, the labels and the push are
        // optional.
        String text = inputBox.getText().toString().trim();
        if (TextUtils.isEmpty(text) && selectedImages.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.publish_content_cannot_empty));
            return;
        }
        // An empty reward field counts as 0.
        String score = scoreCount.getText().toString().trim();
        int scoreNum = 0;
        if (!TextUtils.isEmpty(score)) {
            try {
                // Text that is not a number is refused, as an amount over 100 is.
                scoreNum = Integer.valueOf(score);
            } catch (Exception e) {
                ToastUtil.showToast(this, getString(R.string.please_input_legal_reward_number));
                return;
            }
        }

        // Upper bound on the reward: 100 is accepted and 101 is refused with the same toast as
        // non-numeric input.
        if(scoreNum > 100){
            ToastUtil.showToast(this,getString(R.string.please_input_legal_reward_number));
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setContent(text);
        // Entries may point to compressed copies in the cache rather than to the picked files; see
        // getCompressedPath.
        criteria.setPictures(getImagePaths());
        criteria.setReadableRewardScore(scoreNum);
        fillSelectedLabels(criteria);

        // The loading dialog stays up until the createFeed result arrives, whether it succeeds or
        // fails.
        DialogMaker.showLoading(this);

        // The LiveData is observed with this activity as lifecycle owner, so the callback runs
        // only while the activity is at least started.
        feedViewModel.createFeed(criteria).observe(this, response -> {
            DialogMaker.dismissLoading();
            if (response.isSuccess()) {
                feedViewModel.getFeedRepository().setSecondaryItem(response.getData());
                // A push is requested only when the switch was turned on, and it uses the id of
                // the post just created.
                if(pushEnabled != null && pushEnabled){
                    feedViewModel.notifyFeed(response.getData().getId());
                }
                ToastUtil.showToast(this, getString(R.string.post_success));
                setResult(RESULT_OK);
                finish();
            } else {
                // Falls back to the generic post_fail text when the response carries no message.
                String errorMsg = response.getMessage();
                ToastUtil.showToast(this, TextUtils.isEmpty(errorMsg) ? getString(R.string.post_fail) : errorMsg);
            }
        });
    }

    @NonNull
    private String[] getImagePaths() {
        // One entry per selected image, in slot order.
        String[] paths = new String[selectedImages.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = getCompressedPath(i);
        }
        return paths;
    }

    // 超过 720x720 像素的图片先压缩
    private String getCompressedPath(int i) {
        final String path = selectedImages.get(i).getPath();
        BitmapFactory.Options options = ImageUtil.getImageBounds(path);
        // Only the bounds are read here, not the pixels. The limit is 720*720 = 518400 pixels: a
        // 700x700 image (490000) is sent as is, while a 1000x600 image (600000) goes through
        // compressToCache with a 720x720 bound.
        int size = options.outHeight * options.outWidth;
        if (size > 720 * 720) {
            return ImageUtil.compressToCache(new File(path), 720, 720);
        }
        return path;
    }

    /**
     * Builds two parallel comma-separated lists in a fixed order (gold, petroleum, exponent,
     * forex, stock, event), whatever order the labels were tapped in. A comma goes before every
     * entry except the first. Selecting petroleum and stock, for example, gives cat "2,5" and tags
     * made of the two label texts joined by a comma. With nothing selected, both are set to empty
     * strings.
     */
    @NonNull
    private void fillSelectedLabels(Criteria criteria) {
        StringBuilder strName = new StringBuilder();// 有选择的 标签 名
        StringBuilder strCid = new StringBuilder();// 有选择的 标签 编号

        // 1 黄金 2 原油 3 指数 4 外汇 5 股票 6 事件
        if (goldLabel.isSelected()) {
            strName.append(goldLabel.getText().toString());
            strCid.append("1");
        }
        if (petroleumLabel.isSelected()) {
            if (strName.length() > 0) {
                strName.append(",");
                strCid.append(",");
            }
            strName.append(petroleumLabel.getText().toString());
            strCid.append("2");
        }
        if (exponentLabel.isSelected()) {
            if (strName.length() > 0) {
                strName.append(",");
                strCid.append(",");
            }
            strName.append(exponentLabel.getText().toString());
            strCid.append("3");
        }
        if (forexLabel.isSelected()) {
            if (strName.length() > 0) {
                strName.append(",");
                strCid.append(",");
            }
            strName.append(forexLabel.getText().toString());
            strCid.append("4");
        }
        if (stockLabel.isSelected()) {
            if (strName.length() > 0) {
                strName.append(",");
                strCid.append(",");
            }
            strName.append(stockLabel.getText().toString());
            strCid.append("5");
        }
        if (eventLabel.isSelected()) {
            if (strName.length() > 0) {
                strName.append(",");
                strCid.append(",");
            }
            strName.append(eventLabel.getText().toString());
            strCid.append("6");
        }
        criteria.setTags(strName.toString());
        criteria.setCat(strCid.toString());
    }

    @Override
    protected void confirmExit() {
        if (TextUtils.isEmpty(inputBox.getText().toString().trim()) && selectedImages.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            DialogHelper.confirm(this, "", getString(R.string.sure_drop_edit), R.string.sure)
                    .observe(this, isConfirmed -> {
                        if (isConfirmed != null && isConfirmed) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Labels toggle their selected state, which fillSelectedLabels reads at publish time.
        // Delete icons and picture slots pass on their slot index.
        switch (view.getId()) {
            case R.id.gold_label:
                goldLabel.setSelected(!goldLabel.isSelected());
                break;
            case R.id.forex_label:
                forexLabel.setSelected(!forexLabel.isSelected());
                break;
            case R.id.exponent_label:
                exponentLabel.setSelected(!exponentLabel.isSelected());
                break;
            case R.id.stock_label:
                stockLabel.setSelected(!stockLabel.isSelected());
                break;
            case R.id.petroleum_label:
                petroleumLabel.setSelected(!petroleumLabel.isSelected());
                break;
            case R.id.event_label:
                eventLabel.setSelected(!eventLabel.isSelected());
                break;
            case R.id.first_delete_icon:
                removeImage(0);
                break;
            case R.id.second_delete_icon:
                removeImage(1);
                break;
            case R.id.third_delete_icon:
                removeImage(2);
                break;
            case R.id.first_pic:
                onImageClick(0);
                break;
            case R.id.second_pic:
                onImageClick(1);
                break;
            case R.id.third_pic:
                onImageClick(2);
                break;
            default:
                break;
        }
    }

    /**
     * Out-of-range indexes are ignored. Removing an image shifts the later ones down a slot, so
     * deleting the first of two moves the second into firstPic.
     */
    private void removeImage(int index) {
        if (index < 0 || index >= selectedImages.size()) return;
        selectedImages.remove(index);
        refreshImageViews();
    }

    /**
     * An index below the count previews the selected images starting from that position. An index
     * equal to the count is the add slot and opens the picker. With two images, tapping thirdPic
     * (index 2) opens the picker and tapping secondPic (index 1) opens the preview.
     */
    private void onImageClick(int index) {
        if (index > selectedImages.size()) return;

        if (index < selectedImages.size()) {
            RemoteImagePreviewActivity.startWithList(this, selectedImages, index, RemoteImagePreviewActivity.class);
            return;
        }

        pickImages();
    }

    private void pickImages() {
        // The select limit is the number of free slots: with one image already chosen, at most 2
        // more can be picked.
        ImagePickerLauncher.pickImages(this, REQUEST_PICK_IMAGE,
                ImagePickerConfigFactory.create()
                        .setShowCamera(true)
                        .setMultiSelect(true)
                        .setMediaType(ImagePickerConfig.MediaType.Image)
                        .setPreviewEnabled(true)
                        .setSelectLimit(3 - selectedImages.size()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_PICK_IMAGE) {
            handlePickResult(resultCode, intent);
        }
    }

    private void handlePickResult(int resultCode, Intent intent) {
        // A cancel returns silently; a missing Intent or an empty result shows the
        // photo_choose_fail toast instead.
        if (resultCode == RESULT_CANCELED) return;
        if (intent == null) {
            ToastUtil.showToast(this, getString(R.string.photo_choose_fail));
            return;
        }
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
        if (imageItems == null || imageItems.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.photo_choose_fail));
            return;
        }

        // New items are appended after the existing ones, so they fill the next free slots.
        selectedImages.addAll(imageItems);
        refreshImageViews();
    }
}
