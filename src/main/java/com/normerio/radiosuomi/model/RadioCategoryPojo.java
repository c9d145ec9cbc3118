/*
 * Holds one category as Gson fills it from the backend JSON fields id, name and image_url; the
 * getters only return those values, which stay null when a field is absent.
 */
package com.normerio.radiosuomi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One radio category from the backend.
 */
public class RadioCategoryPojo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
