/*
 * Reads a whole asset file as text one character at a time; if opening or reading throws
 * IOException, the characters read so far, possibly none, are returned.
 */
package com.android.sns.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取assets内容工具
 */
public class AssetReader {
	
	public static String readAssetFile(Context context, String assetsFilename) {
		String data = "";

		try {
			InputStream is = context.getAssets().open(assetsFilename);
			InputStreamReader isr = new InputStreamReader(is);
			int ch = isr.read();

			while (ch != -1) {
				data += (char) ch;
				ch = isr.read();
			}

			is.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
}
