/*
 * Directory listing entry that sorts by numeric type first and then by name, ignoring case.
 */
package com.PelriRex.FlashPlugins;

import android.support.annotation.NonNull;

public class FileEntry implements Comparable
{
  public String name, path, size; public int type;

  public FileEntry() {
  }

  public FileEntry(String name, String path, String size, int type) {
    this.name = name;
    this.path = path;
    this.size = size;
    this.type = type;
  }

  public int compare(@NonNull final FileEntry another) {
    if (type == another.type) {
      return name.compareToIgnoreCase(another.name);
    } else {
      // A lower type sorts first: type 0 compared with type 1 returns -1, so type 0 entries come
      // before type 1 entries.
      return type - another.type;
    }
  }

  @Override
  public int compareTo(@NonNull Object another) {
    return compare((FileEntry) another);
  }
}
