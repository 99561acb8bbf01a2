/*
 * Static helpers that read app resources and assets through the context from
 * GameApplication.getContext(). They decode drawable resources into ARGB_8888 bitmaps and can
 * resize them, read a text asset line by line, and measure a raw resource's length. They also
 * estimate a bitmap's memory from its config and pixel count. No state is kept between calls apart
 * from the log tag.
 */
package app.util.asset;

import app.application.GameApplication;
import app.util.Log;
import app.util2.Preconditions;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetLoader {

    private static final String TAG = AssetLoader.class.getSimpleName().toUpperCase();

    /**
     * Bytes per pixel come from the bitmap's config and are multiplied by width times height, so a
     * 100x50 ARGB_8888 bitmap gives 4 * 5000 = 20000. Any config other than the four listed throws
     * IllegalArgumentException.
     */
    public static int getPixelBytes(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        int bytes = 0;
        switch (config) {
            case ALPHA_8:
                bytes = 1;
                break;
            case ARGB_4444:
                bytes = 2;
                break;
            case ARGB_8888:
                bytes = 4;
                break;
            case RGB_565:
                bytes = 2;
                break;
            default:
                throw new IllegalArgumentException("Unknown configuration: " + config);
        }
        return bytes * (bitmap.getHeight() * bitmap.getWidth());
    }

    /**
     * Same as loadScaledBitmap with scaling off, so the distance factor is ignored.
     */
    public static Bitmap loadBitmap(int resId) {
        return loadScaledBitmap(resId, false, 0f);
    }

    /**
     * Decodes at the resource's stored pixel size, then, if scale is set, resizes by distFactor
     * with filtering. A 200x100 bitmap with 0.5 becomes 100x50, and the int casts truncate, so
     * 0.33 on 100 pixels gives 33. If an OutOfMemoryError is thrown, the result is null when it
     * happens while decoding, or the unscaled bitmap when it happens while scaling.
     */
    public static Bitmap loadScaledBitmap(int resId, boolean scale, float distFactor) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;

            /*
            inScaled When this is set to true, inDensity and inTargetDensity should usually
            also be valid in order for scaling to occur. This allows a drawable resource to
            be scaled up on-the-fly if targetDensity is higher than the native density of the
            given drawable, or scaled only-in if the target is the same density as the
            resources that requestedBitmap is being loaded from.
            */
            options.inScaled = false;

            // With inScaled off, these zero densities keep the decoded size equal to the stored
            // pixel size.
            options.inDensity = 0;
            options.inTargetDensity = 0;

            bitmap = BitmapFactory.decodeResource(GameApplication.getContext().getResources(), resId,
                    options);
            if (scale) {
                Log.debug(TAG,"Requested scaled bitmap!");
                int scaledWidth = (int) (bitmap.getWidth() * distFactor);
                int scaledHeight = (int) (bitmap.getHeight() * distFactor);
                bitmap = Bitmap.createScaledBitmap(bitmap,scaledWidth,scaledHeight,true);

            } else {
                Log.debug(TAG,"Requested unscaled bitmap!");
            }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    public static String readAssetText(String assetName) {
        Preconditions.checkNotNull(assetName);

        StringBuilder str = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(GameApplication.getContext().
                    getAssets().
                    open(assetName)
            ));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // A newline follows every line, including the last, so an asset holding "a\nb"
                // comes back as "a\nb\n".
                str.append(mLine).append("\n");
            }
        } catch (IOException e) {
            // On a failed open or read, the text gathered so far is returned, which is an empty
            // string if the open itself failed.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str.toString();
    }

    /**
     * Returns the resource's length from its file descriptor, narrowed to int; the declared length
     * is read only for the log line.
     */
    public static int getAssetSize(int resId) {
        AssetFileDescriptor afd = GameApplication.getContext().getResources().openRawResourceFd(resId);

        int declaredLen = (int)afd.getDeclaredLength();
        int actualLen = (int)afd.getLength();

        Log.debug(TAG, "Detected asset with id: " + resId +
                " len: " + actualLen +
                " declared len: " + declaredLen);

        // The descriptor is closed before returning, and a close failure is ignored because the
        // length has already been read.
        try {
            afd.close();
        } catch (IOException e) {
        }
        return actualLen;
    }
}
