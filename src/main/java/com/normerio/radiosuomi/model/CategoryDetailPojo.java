/*
 * Gson model for one entry of the category-detail JSON array. Each field is filled from the key
 * named in its @SerializedName, and every value, the id included, is kept as a String. The class
 * is Serializable, so entries can be put into a Bundle or an Intent.
 */
package com.normerio.radiosuomi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDetailPojo implements Serializable {

    /**
     * CategoryDetailFragment uses this value as the station id when it sends a click record.
     */
    @SerializedName("id")
    private java.lang.String id;
    @SerializedName("cat_id")
    private java.lang.String catId;
    @SerializedName("name")
    private java.lang.String name;
    @SerializedName("image_file")
    private java.lang.String imageFile;
    /**
     * Maps the JSON key radio_url to this camel-case field; a reply without that key leaves it
     * null.
     */
    @SerializedName("radio_url")
    private java.lang.String radioUrl;
    @SerializedName("image_url")
    private java.lang.String imageUrl;
    @SerializedName("added")
    private java.lang.String added;

    public java.lang.String getAdded() {
        return added;
    }

    public java.lang.String getCatId() {
        return catId;
    }

    public java.lang.String getId() {
        return id;
    }

    public java.lang.String getImageFile() {
        return imageFile;
    }

    public java.lang.String getImageUrl() {
        return imageUrl;
    }

    public java.lang.String getName() {
        return name;
    }

    public java.lang.String getRadioUrl() {
        return radioUrl;
    }

    public void setAdded(java.lang.String added) {
        this.added = added;
    }

    public void setCatId(java.lang.String catId) {
        this.catId = catId;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public void setImageFile(java.lang.String imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageUrl(java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public void setRadioUrl(java.lang.String radioUrl) {
        this.radioUrl = radioUrl;
    }
}
