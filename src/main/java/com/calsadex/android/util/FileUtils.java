/*
 * Static helpers that read a whole file into a byte array and write a byte array over a file. Both
 * take the path as bytes, decoded with the platform default charset. Failures come back as return
 * values and are not thrown: reads return null and writes return -1. Caught exceptions are
 * printed.
 */
package com.calsadex.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public FileUtils() {
    }

    public static byte[] readFile(byte[] path) {
        byte[] result = null;
        // readFile returns null when path is null or empty, when the file does not exist, or when
        // opening or reading throws. Otherwise the array is sized from available() and filled by a
        // single read call.
        if(path != null && path.length > 0) {
            File pathfile = new File(new String(path));
            if(!pathfile.exists()) {
                SzztDebug.e(TAG, "readFile file is not exists!");
                return null;
            }

            InputStream inputStream = null;

            try {
                inputStream = new FileInputStream(pathfile);
                int length = inputStream.available();
                result = new byte[length];
                inputStream.read(result);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
                return null;
            } finally {
                // The stream may already be closed by the try block, and closing a FileInputStream
                // a second time has no effect.
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            SzztDebug.d(TAG, "readFile result=" + result);
            return result;
        } else {
            SzztDebug.e(TAG, "readFile path is null!");
            return null;
        }
    }

    public static int writeFile(byte[] path, byte[] data) {
        int result = -1;
        // Zero-length data is rejected with -1 before the file is touched, so this method cannot
        // be used to empty a file.
        if(path != null && data != null && path.length > 0 && data.length > 0) {
            FileOutputStream fos = null;
            File pathfile = new File(new String(path));
            File parent = pathfile.getParentFile();
            // Missing parent directories are created first. The mkdirs result is not checked, so a
            // failure shows up later as an IOException from createNewFile or the stream.
            if(parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            try {
                if(!pathfile.exists()) {
                    pathfile.createNewFile();
                }

                // Opening without append replaces existing content. For example, writing 3 bytes
                // over a 10-byte file leaves a 3-byte file.
                fos = new FileOutputStream(pathfile);
                fos.write(data);
                fos.flush();
                // The result becomes 0 only after both write and flush return without an
                // exception.
                result = 0;
            } catch (IOException e) {
                e.printStackTrace();
                result = -1;
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            SzztDebug.d(TAG, "writeFile result=" + result);
            return result;
        } else {
            return result;
        }
    }
}
