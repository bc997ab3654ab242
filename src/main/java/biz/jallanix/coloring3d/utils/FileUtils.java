/*
 * Reads a text asset into a UTF-8 string and saves a bitmap as a PNG in the app cache directory.
 * Both methods print IO errors instead of throwing them.
 */
package biz.jallanix.coloring3d.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtils {

    public static String loadStringFromAsset(Context context, String fileName){

        String assetText = null;

        try {
            final InputStream assetStream = context.getAssets().open(fileName);

            // Read the asset as a stream.
            byte  readBuffer[] = new byte[assetStream.available()];
            // A single read sized by available() fills the buffer; if an IOException occurs, the
            // method returns null.
            assetStream.read(readBuffer);
            assetStream.close();

            assetText = new String( readBuffer, "UTF-8");

        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return assetText;
    }

    public static Uri saveScreenshot(Context context, Bitmap bmp){
        // The name uses the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        File file = new File(context.getCacheDir(), String.format("%d_screenshot.png", new Date().getTime()));

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Makes the file readable by everyone, so other apps given the returned Uri can read it.
        // The Uri is returned even if writing failed.
        file.setReadable(true, false);

        return Uri.fromFile(file);
    }
}
