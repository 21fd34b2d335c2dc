package com.android.sns.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage {

  public static void writeFile(Context context, String filename, String content) {
    BufferedWriter writer = null;
    try {
      // MODE_PRIVATE replaces any existing file. Text uses the platform default charset. Errors
      // are printed and swallowed.
      FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
      writer = new BufferedWriter(new OutputStreamWriter(fos));
      writer.write(content);
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      if (writer != null)
        try {
          writer.close();
        } catch (Throwable t) {
          t.printStackTrace();
        }
    }
  }

  /**
   * Returns only the first line, null for an empty file, or "" on error.
   */
  public static String readFile(Context context, String filename) {
    try {
      FileInputStream fis = context.openFileInput(filename);
      BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
      String line = reader.readLine();
      fis.close();
      return line;
    } catch (Throwable t) {
      t.printStackTrace();
      return "";
    }
  }
}
