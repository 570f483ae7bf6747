package com.veltevan.qutouba.service.ad;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One home carousel slide as parsed by Gson.
 */
public class Carousel {

    public static final TypeToken<List<Carousel>> LIST_TYPE = new TypeToken<List<Carousel>>() {
    };

    /**
     * Both stay null when their keys are absent from the JSON.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("link_url")
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
