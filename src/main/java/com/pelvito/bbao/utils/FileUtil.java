/*
 * Stores strings in the app's private files as Base64 of their UTF-8 bytes and reads them back the
 * same way. saveFile deletes any old file, writes the encoded bytes in private mode, and logs
 * success or failure through zhangi. readFile reverses the encoding and returns null on any error,
 * so a missing file looks the same as a failed read or decode.
 */
package com.pelvito.bbao.utils;

import android.content.Context;
import android.util.Base64;

import com.pelvito.bbao.GlobalFuncKt;

import java.nio.charset.StandardCharsets;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
    public static final String BODY_FILE = "bodyData.bbao";
    public static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    public final void saveFile(Context context, String fileName, String content) {
        // With a null context nothing is written or logged.
        if (context != null) {
            try {
                // Must use the same StandardCharsets.UTF_8 as readFile so the text round-trips.
                byte[] encoded = Base64.encode(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                // The old copy is removed before writing, so the new content replaces it
                // completely.
                deleteFile(context, fileName);
                try (FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                    stream.write(encoded);
                }
                GlobalFuncKt.zhangi(fileName + " 存储成功");
            } catch (FileNotFoundException e) {
                GlobalFuncKt.zhangi(fileName + " 存储异常：" + e.getMessage());
            } catch (IOException e) {
                GlobalFuncKt.zhangi(fileName + " 存储 IO 异常：" + e.getMessage());
            }
        }
    }

    public final String readFile(Context context, String fileName) {
        try (FileInputStream stream = context.openFileInput(fileName)) {
            // available() only sets the starting capacity, and the loop reads until -1, so the
            // whole file is collected even if available() underestimates it.
            ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, stream.available()));
            byte[] buffer = new byte[8192];
            while (true) {
                int read = stream.read(buffer);
                if (read < 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            byte[] decoded = Base64.decode(output.toByteArray(), Base64.DEFAULT);
            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // The broad catch also turns a null context or malformed Base64 into a null return.
            return null;
        }
    }

    public final void deleteFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
