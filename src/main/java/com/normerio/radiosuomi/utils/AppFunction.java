package com.normerio.radiosuomi.utils;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppLog;

public class AppFunction {


  /**
   * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), in the device's default time zone.
   */
  public static int getDayOfWeek() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.DAY_OF_WEEK);
  }

  // 40 on even days of the week, 41 on odd ones
  public static int getDailyCode() {
    int dayType;
    // For example, Monday is 2 and gives 40, while Sunday is 1 and gives 41.
    if (getDayOfWeek() % 2 == 0) {
      dayType = 40;
    } else {
      dayType = 41;
    }
    return dayType;
  }

  public static String capitalizeWords(String text) {
    if (text == null || text.trim().isEmpty()) {
      return "";
    }
    //Splits the string on the basis of whitespace (s)
    String[] words = text.trim().split("\\s*(\\s)\\s*");
    // Whitespace runs collapse to one space and leading or trailing whitespace is dropped, e.g.
    // " hello   world" becomes "Hello World". Only the first letter changes case.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < words.length; i++) {
      // append the first character into uppercase and concatenate the rest of the string(char at 1st index)
      builder.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
      //Concatenate the space if not last word.
      if (i < words.length - 1) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static boolean containsAnyWord(String text, String[] words) {
    // Splits on single spaces only. Punctuation stays on the word, so "rock," does not match
    // "rock". A null text throws.
    String[] textWords = text.split(" ");
    for (String textWord : textWords) {
      for (String word : words) {
        if (textWord.equalsIgnoreCase(word)) {
          return true;
        }
      }
    }
    return false;
  }

  public static String buildUrlWithParams(String url, HashMap<String, String> params) {
    StringBuilder result = new StringBuilder();

    // HashMap order decides parameter order. Only keys are URL-encoded; values are appended
    // unchanged.
    for (Map.Entry<String, String> param : params.entrySet()) {
      if (result.length() > 0) {
        result.append('&');
      }
      try {
        result.append(URLEncoder.encode(param.getKey(), "UTF-8"))
            .append('=')
            .append(param.getValue());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    url = url + "?" + result;

    AppLog.log("getUrlGET", url);
    return url;
  }

  public static boolean isAndroid12OrAbove() {
    // S is API level 31.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
  }

  public static boolean isEmptyOrNull(String input) {

    // The literal text "null" counts as empty as well.
    return input == null || input.equals("") || input.equals("null");
  }

  public static void switchViews(int count, View contentView, View emptyView) {
    // 0 shows emptyView. Any other value does the reverse.
    if (count == 0) {
      contentView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      contentView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  public static class DividerColorItemDecoration extends DividerItemDecoration {

    protected DividerColorItemDecoration() {
      super(null, 0);
    }
  }

}
