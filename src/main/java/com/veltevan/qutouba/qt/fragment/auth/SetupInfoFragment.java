/*
 * Collects an avatar and a nickname and sends them through the AuthViewModel's repository. The
 * avatar starts as the repository's current avatar and can be replaced by a path from the camera
 * or album picker, whose results both arrive in onActivityResult. The done button is marked
 * selected only when both values are present. Tapping it uploads the avatar first, then, on
 * success, updates the nickname and finally calls resetStatus. Each failed step shows a toast and
 * stops the chain.
 */
package com.veltevan.qutouba.qt.fragment.auth;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfig;
import com.veltevan.qutouba.media.imagepicker.config.ImagePickerConfigFactory;
import com.veltevan.qutouba.media.imagepicker.ui.ImageTakeActivity;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;

import java.util.ArrayList;

public class SetupInfoFragment extends TitleFragment implements View.OnClickListener {

    private ImageView headIcon;
    private EditText nickInput;
    private TextView doneButton;
    private View nickClearButton;

    private AuthViewModel authViewModel;

    /**
     * Holds either the avatar loaded from the repository or the local path of a picked image;
     * uploadAvatarAndSubmit uploads whichever one it holds.
     */
    private String avatarUrl;

    public static SetupInfoFragment newInstance() {
        SetupInfoFragment fragment = new SetupInfoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, whose loadAvatar reads the repository through it.
        authViewModel = getActivityViewModel(AuthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        bindListeners();
        initToolBar();
        // loadAvatar sets avatarUrl before updateDoneState reads it, so the first button state
        // already counts an avatar from the repository.
        loadAvatar();
        updateDoneState();
    }

    private void findViews() {
        headIcon = (ImageView) getView().findViewById(R.id.head_icon);
        nickInput = (EditText) getView().findViewById(R.id.nick);
        doneButton = (TextView) getView().findViewById(R.id.done);
        nickClearButton = getView().findViewById(R.id.nick_clear);
    }

    private void bindListeners() {
        headIcon.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        nickClearButton.setOnClickListener(this);

        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoneState();
            }
        });
    }

    private void initToolBar() {
        initTitleBarById(R.id.tool_bar, new TitleOptions());
    }

    private void loadAvatar() {
        avatarUrl = authViewModel.getAuthRepository().getAvatar();
        ImageLoader.loadAvatar(headIcon, avatarUrl);
    }

    /**
     * Uses the selected state rather than enabling, so the button stays clickable; a nickname made
     * only of spaces counts as empty after trim.
     */
    private void updateDoneState() {
        String nick = nickInput.getText().toString().trim();
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(nick)) {
            doneButton.setSelected(false);
        } else {
            doneButton.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_icon:
                showAvatarChooser();
                break;
            case R.id.nick_clear:
                nickInput.setText("");
                break;
            case R.id.done:
                uploadAvatarAndSubmit();
                break;
        }
    }

    private void uploadAvatarAndSubmit() {
        String nick = nickInput.getText().toString().trim();
        // Repeats the updateDoneState rule with a toast, because the done button is only marked,
        // not disabled.
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(nick)) {
            ToastUtil.showToast(getActivity(), R.string.fill_user_info);
            return;
        }

        // The nickname is sent only after the upload reports success with non-empty data, so a
        // failed upload leaves the nickname unchanged.
        authViewModel.getAuthRepository().uploadAvatar(avatarUrl, false).observe(SetupInfoFragment.this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> avatar) {
                if (avatar == null || !avatar.isSuccess() || TextUtils.isEmpty(avatar.getData())) {
                    ToastUtil.showToast(getContext(), getString(R.string.avatar_upload_fail));
                } else {
                    submitNick();
                }
            }
        });
    }

    private void submitNick() {
        String nick = nickInput.getText().toString().trim();
        authViewModel.getAuthRepository().updateNick(nick).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                if (booleanResource == null || !booleanResource.isSuccess()) {
                    ToastUtil.showToast(getContext(), getString(R.string.nick_set_fail));
                    return;
                }
                // Reached only when both the avatar upload and the nickname update have succeeded.
                authViewModel.resetStatus();
            }
        });
    }

    private void showAvatarChooser() {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        // Item ids 1 and 2 are matched in the listener below to choose the camera or the album.
        dialog.addItem(1, getString(R.string.take));
        dialog.addItem(2, getString(R.string.select_from_album));
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View v, int position, ActionSheetDialog.ActionSheetItem data) {
                // The sheet is closed before either picker is launched.
                dialog.dismiss();

                switch (data.id) {
                    case 1:
                        openCameraPicker();
                        break;
                    case 2:
                        openAlbumPicker();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 通过相机拍照选择图片
     */
    private void openCameraPicker() {
        ImagePickerConfig imagePickerConfig = ImagePickerConfigFactory.create();
        imagePickerConfig.setMediaType(ImagePickerConfig.MediaType.Image)
                .setShowCamera(true)
                .setMultiSelect(false)
                .setSelectLimit(1)
                .setCrop(true);

        // The camera screen is started directly, so its config is stored on the ImagePicker
        // instance first; the album path hands its config to ImagePickerLauncher instead.
        ImagePicker.getInstance().setConfig(imagePickerConfig);
        Intent cameraIntent = new Intent(getActivity(), ImageTakeActivity.class);
        // Request code 21 marks camera results and 20 marks album results; onActivityResult
        // handles both the same way.
        startActivityForResult(cameraIntent, 21);
    }

    /**
     * 通过相册选择本地图片
     */
    protected void openAlbumPicker() {
        ImagePickerConfig imagePickerConfig = ImagePickerConfigFactory.create().setCrop(true);
        imagePickerConfig.setMediaType(ImagePickerConfig.MediaType.Image)
                .setMultiSelect(false)
                .setSelectLimit(1)
                .setShowCamera(false);

        ImagePickerLauncher.pickImages(this, 20, imagePickerConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; handlePickResult ignores any result with no data or an empty
        // item list.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
            case 21:
                handlePickResult(data);
                break;
            default:
                break;
        }
    }

    private void handlePickResult(Intent data) {
        if (data == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }
        // The local path replaces the previous avatar, and updateDoneState runs again because the
        // avatar may have been the missing value.
        avatarUrl = imageItems.get(0).getPath();
        ImageLoader.loadAvatar(headIcon, avatarUrl);

        updateDoneState();
    }

}
