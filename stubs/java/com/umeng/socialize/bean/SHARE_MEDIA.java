// Stand-in for Umeng Social's SHARE_MEDIA: the platforms the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
