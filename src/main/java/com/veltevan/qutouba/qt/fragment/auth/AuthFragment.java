/*
 * Entry screen for signing in. It offers the protocol web page, a phone login that places
 * LoginFragment in sub_container, and WeChat or QQ sign-in through the Umeng social SDK. For
 * third-party sign-in, getPlatformInfo delivers a map of user fields. handleAuthInfo checks those
 * fields and passes them to loginByThirdParty on the authViewModel inherited from AuthFragmentVM.
 * A successful UserSession is saved through the auth repository, and every failure shows a toast.
 */
package com.veltevan.qutouba.qt.fragment.auth;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.auth.vm.AuthFragmentVM;
import com.veltevan.qutouba.service.api.ApiUrls;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.account.UserSession;
import com.veltevan.qutouba.webview.WebViewActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthFragment extends AuthFragmentVM implements View.OnClickListener {
    /**
     * Platform codes passed as the first argument of loginByThirdParty; handleAuthInfo picks one
     * from the SHARE_MEDIA value.
     */
    public static final int QQ_TYPE = 1;
    public static final int WECHAT_TYPE = 2;

    private TextView loginButton, protocolLink;
    private ImageView wechatIcon, qqIcon;

    public static AuthFragment newInstance() {
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setClickListeners();
    }

    private void findViews() {
        loginButton = (TextView) getView().findViewById(R.id.login);
        protocolLink = (TextView) getView().findViewById(R.id.protocol_page);
        wechatIcon = (ImageView) getView().findViewById(R.id.wechat_icon);
        qqIcon = (ImageView) getView().findViewById(R.id.qq_icon);
    }

    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol_page:
                WebViewActivity.start(getContext(), ApiUrls.getProtocolUrl());
                break;
            case R.id.login:
                replaceChildWithBackStack(R.id.sub_container, LoginFragment.newInstance());
                break;
            case R.id.wechat_icon:
                loginWithWeChat();
                break;
            case R.id.qq_icon:
                loginWithQq();
                break;
        }
    }

    private void loginWithWeChat() {
        authWithPlatform(SHARE_MEDIA.WEIXIN);
    }

    private void loginWithQq() {
        authWithPlatform(SHARE_MEDIA.QQ);
    }

    private void authWithPlatform(SHARE_MEDIA platform) {
        // The map given to onComplete is what handleAuthInfo reads. An error shows auth_fail, and
        // a cancellation shows nothing.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                handleAuthInfo(platform, map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(getActivity(), getString(R.string.auth_fail));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }

    private void handleAuthInfo(SHARE_MEDIA platform, Map<String, String> map) {
        // A null map counts as a failed authorization.
        if (map == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.auth_fail));
            return;
        }
        // Any platform other than WEIXIN is treated as QQ; this file only passes WEIXIN and QQ.
        int type = QQ_TYPE;
        if (platform == SHARE_MEDIA.WEIXIN) {
            type = WECHAT_TYPE;
        }
        String token = map.get("accessToken");
        String name = map.get("name");
        String iconUrl = map.get("iconurl");
        String openId;
        // The QQ id comes from "uid", and for WeChat it is replaced by "openid".
        openId = map.get("uid");
        if (type == WECHAT_TYPE) {
            openId = map.get("openid");
        }

        // All four fields are required, and a missing one stops before loginByThirdParty is
        // called.
        if (TextUtils.isEmpty(token) ||
                TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(iconUrl) ||
                TextUtils.isEmpty(openId)) {
            ToastUtil.showToast(getActivity(), getString(R.string.auth_fail));
            return;
        }

        // The Observer is raw, so onChanged casts the value. The LiveData is observed with this
        // fragment as lifecycle owner.
        authViewModel.loginByThirdParty(type, openId, token, name, iconUrl)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object result) {
                        handleResult((Resource<UserSession>) result);
                    }

                    public void handleResult(@Nullable Resource<UserSession> result) {
                        // Success stores the session. Failure shows the server message, or
                        // third_party_login_fial when that message is empty.
                        if (result.isSuccess()) {
                            UserSession session = result.getData();
                            authViewModel.getAuthRepository().saveSession(session);
                        } else {
                            String msg = result.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.third_party_login_fial);
                            }
                            ToastUtil.showToast(getActivity(), msg);
                        }
                    }
                });
    }
}
