package com.veltevan.qutouba.service.ad;

/**
 * What a new thread is posted with; type and notify keep their defaults ("thread" is sent for an
 * empty type, the push request goes separately).
 */
public class Criteria {

    private String content;
    /**
     * The array is stored and returned as the same reference, so changes to it after setPictures
     * show through getPictures.
     */
    private String[] pictures;
    private int readableRewardScore;
    private String tags;
    private String cat;
    /**
     * With no setter, type stays null and notify false for every Criteria.
     */
    private String type;
    private boolean notify;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }

    public int getReadableRewardScore() {
        return readableRewardScore;
    }

    public void setReadableRewardScore(int readableRewardScore) {
        this.readableRewardScore = readableRewardScore;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getType() {
        return type;
    }

    public boolean isNotify() {
        return notify;
    }
}
