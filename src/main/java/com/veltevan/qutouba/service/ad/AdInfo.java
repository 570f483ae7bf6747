package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;

/**
 * The start-screen ad from the app config, as parsed by Gson.
 */
public class AdInfo {

    /**
     * Gson fills these by the given keys; a key missing from the JSON leaves its field null.
     */
    @SerializedName("key")
    private String key;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("target")
    private String target;
    @SerializedName("type")
    private String type;

    public String getKey() {
        return key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }
}
