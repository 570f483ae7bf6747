/*
 * Collects shared string keys as constants in one interface, so code that stores a value and code
 * that reads it refer to the same name instead of retyping the text. Values are compared exactly,
 * so case matters. Most values are lowercase, a few are uppercase, and every value in the list is
 * distinct.
 */
package com.veltevan.qutouba.common.extra;

public interface ExtraKeys {
    String TYPE = "type";
    String FEED = "feed";
    String FEED_ID = "feedId";
    String UID = "uid";
    String OPEN_AUTH = "OPEN_AUTH";
    String ID = "id";
    String FEED_UID = "feedUid";
    String NICK = "nick";
    String COMMENT = "comment";
    String CONTENT = "content";
    String COMPLAIN_FEED_TYPE = "COMPLAIN_FEED_TYPE";
    String TARGET_ID = "TARGET_ID";
    String CORRELATION_ID = "correlationId";
    String COMMENT_ID = "comment_id";
    String BIZ = "biz";
    String MOBILE = "mobile";
    String URL = "url";
    String NAME = "name";
    String CODE = "code";
    String URI = "uri";
    String TEAM = "team";
    String COUNT = "count";
    String QR_IDENTIFY = "qr_identify";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String ADDRESS = "address";
    String RESULT = "result";
    String FOLLOW = "follow";
    String WEB_SHARE = "web_share";
    String REASON = "reason";
    String PATH = "path";
    String TITLE = "title";
    String DESCRIPTION = "description";
    String REQUEST = "request";
    String WX_SHARE_RESULT = "wx_share_result";
    String COMPLAIN_TYPE = "complain_type";
    String SHARE_SHOW_BIT = "share_show_bit";
    String PARAMS = "params";
    String FROM_EXTRAS = "from_extras";
    String FROM_DA_EXTRAS = "from_da_extras";
    String ACTION = "action";
    String PA_ID = "pa_id";
    String MESSAGE = "message";
    String DATA = "data";
    String KICK = "kick";
    /**
     * Distinct from CODE, whose value is the lowercase "code", so the two keys never collide.
     */
    String EXTRA_CODE = "EXTRA_CODE";

    String MORE = "MORE";
    String BOON = "boon";
}
