package com.veltevan.qutouba.service.api;

/**
 * Every server address the app uses, built on one base URL. The base defaults to this machine;
 * setBaseUrl points the app at another server.
 */
public class ApiUrls {

    /**
     * Every getter reads this at call time, so a URL built before setBaseUrl keeps the old base.
     */
    private static String baseUrl = "http://localhost:8080";

    /**
     * Pass the base without a trailing slash: each path begins with "/", so a base ending in "/"
     * would yield "//h5/...".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Config, push and user-config calls share the one base, so setBaseUrl moves them together.
     */
    public static String getConfigBaseUrl() {
        return baseUrl;
    }

    public static String getPushBaseUrl() {
        return baseUrl;
    }

    public static String getUserConfigBaseUrl() {
        return baseUrl;
    }

    /**
     * Each page URL is the current base plus a fixed /h5 path.
     */
    public static String getProtocolUrl() {
        return baseUrl + "/h5/protocol";
    }

    public static String getAgreementUrl() {
        return baseUrl + "/h5/agreement";
    }

    public static String getProfileUrl() {
        return baseUrl + "/h5/profile";
    }

    public static String getNewClassUrl() {
        return baseUrl + "/h5/new_class";
    }

    public static String getHelpUrl() {
        return baseUrl + "/h5/help";
    }

    public static String getNoticeUrl() {
        return baseUrl + "/h5/notice";
    }

    public static String getPlatformQueryUrl() {
        return baseUrl + "/h5/platform_query";
    }

    public static String getPostRuleUrl() {
        return baseUrl + "/h5/post_rule";
    }

    public static String getTitleApplyUrl() {
        return baseUrl + "/h5/title_apply";
    }

    public static String getIntroUrl() {
        return baseUrl + "/h5/intro";
    }

    public static String getPointRuleUrl() {
        return baseUrl + "/h5/point_rule";
    }

    public static String getPointsUrl() {
        return baseUrl + "/h5/points";
    }

    public static String getBoonUrl() {
        return baseUrl + "/h5/boon";
    }

    public static String getNewsUrl() {
        return baseUrl + "/h5/news";
    }

    public static String getNewsFlashUrl() {
        return baseUrl + "/h5/news_flash";
    }

    public static String getAnalyzeUrl() {
        return baseUrl + "/h5/analyze";
    }

    public static String getCalendarUrl() {
        return baseUrl + "/h5/calendar";
    }
}
