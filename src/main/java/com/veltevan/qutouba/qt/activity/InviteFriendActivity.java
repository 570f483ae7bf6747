/*
 * Shows an invite card with the user's avatar and nickname. The invite button turns the card
 * layout into a bitmap and shares it through ShareHelper, reporting the share on both success and
 * failure. The title bar's right button instead shares a bundled drawable, with no callback.
 * Results from other activities are forwarded to the share SDK so its share flows can finish.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zn2studio.noblemetalapp.share.ShareHelper;

public class InviteFriendActivity extends BaseActivityVM {

    private ImageView avatar;
    private TextView name;
    private TextView inviteNow;
    private View inviteLayout;

    private AuthViewModel authViewModel;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // The view model is obtained before initViews, which reads the avatar and nickname from
        // it.
        authViewModel = getViewModel(AuthViewModel.class);

        initToolbar();
        initViews();
    }

    private void initViews() {
        inviteNow = findViewById(R.id.invite_now);
        inviteLayout = findViewById(R.id.invite_layout);
        // The card is rendered in a software layer, and captureInviteBitmap later draws this same
        // view into a bitmap.
        inviteLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);

        inviteNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvite();
            }
        });

        // Avatar and nickname are read once here and are not observed, so later profile changes do
        // not update the card.
        ImageLoader.loadAvatar(avatar, authViewModel.getAvatar());
        name.setText(authViewModel.getNickname());
    }

    private void initToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.invite_friend);
        titleOptions.rightText = getString(R.string.share);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    private void shareInvite() {
        Bitmap bitmap = captureInviteBitmap();
        if (bitmap == null) {
            ToastUtil.showToast(this, getString(R.string.share_fail));
            return;
        }
        ShareHelper helper = new ShareHelper();
        UMImage image = new UMImage(this, bitmap);
        helper.shareImage(this, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess() {
                // The value returned by reportShared is not observed here, unlike in
                // GrowthValueActivity, so there is no retry.
                authViewModel.reportShared();
            }

            @Override
            public void onFailure() {
                // Failure is reported the same way as success.
                authViewModel.reportShared();
            }
        }, image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap captureInviteBitmap() {
        // The bitmap takes the layout's current size. Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height, so capture needs a laid-out view.
        Bitmap bitmap = Bitmap.createBitmap(inviteLayout.getWidth(), inviteLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset puts the visible part at the bitmap origin; with
        // scrollY 120, content drawn 120 px down lands at the top.
        canvas.translate(-inviteLayout.getScrollX(), -inviteLayout.getScrollY());
        inviteLayout.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        ShareHelper helper = new ShareHelper();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.invite_friend_top, options);
        if (bitmap == null) {
            ToastUtil.showToast(this, getString(R.string.share_fail));
            return;
        }
        UMImage image = new UMImage(this, bitmap);
        // A null callback means this share neither reports to the server nor reacts to its
        // outcome.
        helper.shareImage(this, null, image);
    }
}
