/*
 * Holds one trend entry parsed from JSON by Gson: a radio under the "radio" key and its trend
 * record under "trend". Each JSON key maps to a field through @SerializedName. Both nested beans
 * keep every value, ids and counts included, as String, so callers must parse numbers themselves.
 * The outer class and both nested beans implement Serializable.
 */
package com.normerio.radiosuomi.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TrendRadiosPojo implements Serializable {

  @SerializedName("radio")
  private RadioBean radio;
  @SerializedName("trend")
  private TrendBean trend;

  public RadioBean getRadio() {
    return radio;
  }

  public TrendBean getTrend() {
    return trend;
  }

  public void setRadio(RadioBean radio) {
    this.radio = radio;
  }

  public void setTrend(TrendBean trend) {
    this.trend = trend;
  }

  /**
   * Station data from the "radio" object; snake_case JSON keys such as "radio_url" and "cat_id"
   * map to camel-case fields.
   */
  public static class RadioBean implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("radio_url")
    private String radioUrl;
    @SerializedName("cat_id")
    private String catId;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_file")
    private String imageFile;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("added")
    private String added;

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getRadioUrl() {
      return radioUrl;
    }

    public String getCatId() {
      return catId;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getImageFile() {
      return imageFile;
    }

    public String getAdded() {
      return added;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setRadioUrl(String radioUrl) {
      this.radioUrl = radioUrl;
    }

    public void setCatId(String catId) {
      this.catId = catId;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public void setImageFile(String imageFile) {
      this.imageFile = imageFile;
    }

    public void setAdded(String added) {
      this.added = added;
    }
  }

  /**
   * Trend data from the "trend" object, with a radioId field alongside its own id.
   */
  public static class TrendBean implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("radio_id")
    private String radioId;
    /**
     * Arrives as a string, so a caller needing a number must parse it, e.g.
     * Integer.parseInt("12"), and handle null or non-numeric values.
     */
    @SerializedName("count")
    private String count;

    public String getId() {
      return id;
    }

    public String getRadioId() {
      return radioId;
    }

    public String getCount() {
      return count;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setRadioId(String radioId) {
      this.radioId = radioId;
    }

    public void setCount(String count) {
      this.count = count;
    }
  }
}
