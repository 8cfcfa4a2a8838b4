/*
 * Bookmark record of title, URL and time that converts to and from a single comma-separated line,
 * with the title and URL Base64-encoded, and that orders by time.
 */
package com.PelriRex.FlashPlugins;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Favorite implements Comparable
{
  public String title, url; public long time;

  public Favorite() {
  }

  public Favorite(String title, String url, long time) {
    this.title = title;
    this.url = url;
    this.time = time;
  }

  public static Favorite parse(String s) {
    // Base64 output contains no commas, so a string built by format splits into exactly three
    // parts; any other count yields null.
    String[] parts = s.split(",");
    if (parts.length == 3) {
      try {
        // Title and URL are decoded from Base64 and read back as UTF-8 text, reversing the steps
        // in format.
        byte[] titleBytes = Base64.decode(parts[0].getBytes("UTF-8"), Base64.DEFAULT);
        byte[] urlBytes = Base64.decode(parts[1].getBytes("UTF-8"), Base64.DEFAULT);
        String timeText = parts[2];
        String title = new String(titleBytes, "UTF-8");
        String url = new String(urlBytes, "UTF-8");
        long time = Long.parseLong(timeText);
        return new Favorite(title, url, time);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // Returned for input with the wrong number of parts.
    return null;
  }

  public static String format(Favorite fav) {
    String favStr = null;
    // A null favorite, title or url yields null rather than a string.
    if (fav != null && fav.title != null && fav.url != null) {
      try {
        String encodedTitle = Base64.encodeToString(fav.title.getBytes("UTF-8"), Base64.DEFAULT);
        String encodedUrl = Base64.encodeToString(fav.url.getBytes("UTF-8"), Base64.DEFAULT);
        String timeText = String.valueOf(fav.time);
        // The time is stored as its plain decimal value; for example, time 1500 ends the line with
        // ",1500".
        favStr = encodedTitle + "," + encodedUrl + "," + timeText;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return favStr;
  }

  public int compareByTime(@NonNull final Favorite another) {
         // Orders ascending by time. For example, a favorite with time 5 compared with one with
         // time 9 returns -1.
         if (time == another.time) return 0;
    else if (time >  another.time) return 1;
    else return -1;
  }

  @Override
  public int compareTo(@NonNull Object another) {
    // Throws ClassCastException if another is not a Favorite.
    return compareByTime((Favorite) another);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality depends only on url, and title and time are ignored. A favorite whose url is null
    // equals nothing, not even itself.
    if (obj != null && obj instanceof Favorite) {
      Favorite other = (Favorite) obj;
      if (url != null && other.url != null) {
        return url.equals(other.url);
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "Fav{" +
      "title='" + title + '\'' +
      ", url='" + url + '\'' +
      ", time=" + time +
      '}';
  }
}
