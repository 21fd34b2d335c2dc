/*
 * Static helpers that read a whole stream into one string or copy a stream into a file. On their
 * normal and IOException paths, the helpers close the input stream they are given, so callers must
 * not reuse it afterwards.
 */
package com.android.sns.sdk;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class IoUtil {
    public static String readString(InputStream in) {
        return readString(in, "UTF-8");
    }

    public static void writeToFile(InputStream in ,String filePath){
        try {
            File file = new File(filePath);
            // Any existing file is removed, missing parent folders are created, and the file is
            // recreated empty before the copy starts.
            if (file.exists()){
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            writeToFile(in, file);
        } catch (IOException e) {
            e.printStackTrace();
            // Only this failure path closes in here; otherwise the File overload closes it.
            closeQuietly(in);
        }
    }


    public static String readString(InputStream in, String charset) {
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(in, charset), 8192);
        } catch (UnsupportedEncodingException e) {
            // unknown charset: fall back to UTF-8
            return readString(in);
        }
        try {
            StringBuilder sb = new StringBuilder();
            String line;

            // readLine drops line breaks, so the lines are joined with nothing between them:
            // "a\nb" becomes "ab".
            while((line = br.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error gives an empty string, not null.
            return "";
        } finally {
            closeQuietly(br);
            closeQuietly(in);
        }
    }

    public static void writeToFile(InputStream in, File file) {
        byte[] buffer = new byte[1024];

        FileOutputStream out = null;
        try {
            int size = -1;
            out = new FileOutputStream(file);

            while((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // a partly written file is not left behind as if it were complete
            file.delete();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
