/*
 * A Gson model for one app update description, holding its channel, SDK and version numbers, file
 * size, checksum, download location, title, text and a notify flag. Each field is mapped to a JSON
 * key by @SerializedName and carries @Expose, so it is still read and written when Gson is built
 * with excludeFieldsWithoutExposeAnnotation. Data moves in only through Gson or the setters and
 * out through the getters. No field is validated or derived from another.
 */
package com.veltevan.qutouba.service.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("baseSdk")
    @Expose
    private int baseSdk;

    @SerializedName("versionCode")
    @Expose
    private int versionCode;
    /**
     * The JSON key "mini" fills this field, so a JSON field named "miniVersion" would not be read
     * into it.
     */
    @SerializedName("mini")
    @Expose
    private int miniVersion;
    /**
     * Filled from the JSON key "length". Because it is an int, sizes above Integer.MAX_VALUE
     * (about 2 GB) cannot be held.
     */
    @SerializedName("length")
    @Expose
    private int fileLength;
    @SerializedName("md5")
    @Expose
    private String md5;
    @SerializedName("downloadUrl")
    @Expose
    private String downloadUrl;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The JSON key is "notify". A missing key leaves the default false.
     */
    @SerializedName("notify")
    @Expose
    private boolean notify;


    //设置/获取渠道名
    public String getChannel() {
        return channel;
    }
    public void setChannel(String channelName) {
        this.channel = channelName;
    }
    public int getBaseSdk() {
        return baseSdk;
    }
    public void setBaseSdk(int baseSdkVersion) {
        this.baseSdk = baseSdkVersion;
    }
    //设置/当前版本
    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int version) {
        this.versionCode = version;
    }
    // 获取文件校验码
    public String getMd5() {
        return md5;
    }
    public void setMd5(String fileMd5) {
        this.md5 = fileMd5;
    }
    // 获取文件长度
    public int getFileLength() {
        return fileLength;
    }
    public void setFileLength(int apkLength) {
        this.fileLength = apkLength;
    }
    // 获取下载地址
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }
    //获取下载文件名
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String name) {
        this.fileName = name;
    }
    //设置更新标题
    public String getTitle() {
        return title;
    }
    public void setTitle(String newTitle) {
        this.title = newTitle;
    }
    //设置更新内容
    public String getDescription() {
        return description;
    }
    public void setDescription(String updateInfo) {
        this.description = updateInfo;
    }
    public boolean isNotify() {
        return notify;
    }
    public void setNotify(boolean useEventBus) {
        this.notify = useEventBus;
    }
    public int getMiniVersion() {
        return miniVersion;
    }
    public void setMiniVersion(int miniVersion) {
        this.miniVersion = miniVersion;
    }
}
