/*
 * Loads images stored as XOR-encoded bytes from assets or app files, using AppUtils.readDecrypted,
 * then decodes them with BitmapFactory. Decoding can be at full size or downsampled by a power of
 * two. When a width is requested, decodeSampledBitmap first decodes only the bounds so that
 * calculateSampleSize can pick the factor. Every loader catches all exceptions and returns null on
 * failure.
 */
package jalnobex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

public class BitmapUtils {

    /**
     * Expects options already filled by a bounds-only decode. Starting from 1, the factor doubles
     * while both halved sides, divided by it, stay above the requested size. For a 4000x3000 image
     * and 500x500 requested, halves are 2000x1500: the factor goes 1 to 2 to 4, then stops because
     * 1500/8 is under 500. The result is a 1000x750 bitmap.
     */
    public static int calculateSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width  = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth  = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight. The flag
     * must be cleared before the second decode, or no pixels would be produced.
     */
    public static Bitmap decodeSampledBitmap (byte[] imageBytes, int reqWidth, int reqHeight) {
        // Decode bounds of the image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray (imageBytes, 0, imageBytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateSampleSize (options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray (imageBytes, 0, imageBytes.length, options);
    }

    public static Bitmap decodeBitmap (byte[] imageBytes) {
        return BitmapFactory.decodeByteArray (imageBytes, 0, imageBytes.length);
    }

    /**
     * A negative reqWidth selects a full-size decode, and reqHeight is then ignored. A missing
     * asset, a read failure or undecodable bytes each give null.
     */
    public static Bitmap loadAssetBitmap (Resources res, String imageFilePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        byte[] imageBytes;
        try {
            imageBytes = AppUtils.readDecrypted (res.getAssets().open (imageFilePath));
            bitmap = reqWidth < 0 ? decodeBitmap (imageBytes)
                    : decodeSampledBitmap (imageBytes, reqWidth, reqHeight);
        }
        catch (Exception e) {}
        return bitmap;
    }

    public static Bitmap loadAssetBitmap (Resources res, String imageFilePath) {
        return loadAssetBitmap (res, imageFilePath, -1, -1);
    }

    /**
     * privateDir picks the internal files directory; otherwise the app's external files directory
     * is used. If getExternalFilesDir returns null, the resulting exception is caught and the
     * method returns null.
     */
    public static Bitmap loadFileBitmap (Context context, String imageFilePath, boolean privateDir, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        byte[] imageBytes;
        try {
            String fullPath = privateDir ?
                    context.getFilesDir().getAbsolutePath() + "/" + imageFilePath :
                    context.getExternalFilesDir (null).getAbsolutePath() + "/" + imageFilePath;
            FileInputStream inputStream = new FileInputStream (fullPath);
            imageBytes = AppUtils.readDecrypted (inputStream);
            bitmap = reqWidth < 0 ? decodeBitmap (imageBytes)
                    : decodeSampledBitmap (imageBytes, reqWidth, reqHeight);
        }
        catch (Exception e) {}
        return bitmap;
    }

    /**
     * Reads and decodes only the bounds, so no pixel memory is allocated. Returns null if opening,
     * reading or decoding throws.
     */
    public static ImageSize readImageSize (Context context, String imagePath, boolean isAsset, boolean privateDir) {
        ImageSize imageSize = null;
        try {
            byte[] imageBytes;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            if (isAsset)
                imageBytes = AppUtils.readDecrypted (context.getResources().getAssets().open (imagePath));
            else {
                final String fullPath = privateDir ?
                        context.getFilesDir().getAbsolutePath() + "/" + imagePath :
                        context.getExternalFilesDir (null).getAbsolutePath() + "/" + imagePath;
                FileInputStream inputStream = new FileInputStream (fullPath);
                imageBytes = AppUtils.readDecrypted (inputStream);
            }

            BitmapFactory.decodeByteArray (imageBytes, 0, imageBytes.length, options);
            imageSize = new ImageSize (options.outWidth, options.outHeight);
        }
        catch (Exception e) {}
        return imageSize;
    }

}
