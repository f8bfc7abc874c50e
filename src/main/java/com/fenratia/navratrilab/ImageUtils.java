/*
 * Loads an image file as a Bitmap no larger than 1080x1920, rotated upright, passed through JPEG
 * encoding and trimmed to even dimensions. getCompressedBitmap first reads only the image bounds
 * and works out a target size that keeps the aspect ratio. calculateInSampleSize then picks an
 * integer subsampling factor for the real decode. The decoded pixels are drawn scaled onto a
 * canvas of the target size, rotated by the EXIF orientation, re-encoded as JPEG at quality 85 and
 * handed to scalingBitmap. getInstance lazily creates one shared instance; the class keeps no
 * other state.
 */
package com.fenratia.navratrilab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static ImageUtils mInstance;
    public static ImageUtils getInstance() {
        if (mInstance == null)
            mInstance = new ImageUtils();
        return mInstance;
    }
    public Bitmap getCompressedBitmap(String imagePath) {
        /* get bitmap */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile returns no pixels here, so bmp stays null and only outWidth
        // and outHeight are filled.
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeFile(imagePath,options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxHeight = 1920.0f;
        float maxWidth = 1080.0f;
        float maxRatio = maxWidth / maxHeight;
        // Images within both limits keep their size. For 4000x3000, imgRatio 1.33 is above 0.5625,
        // so width is capped: 1080/4000 = 0.27 gives 1080x810. For 1000x4000, 0.25 is below
        // 0.5625, so height is capped: 1920/4000 = 0.48 gives 480x1920.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16 * 1024];
        try {
            // If this decode runs out of memory, bmp keeps the null from the bounds pass, and the
            // method returns null below.
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        Bitmap scaledBmp = null;
        try {
            scaledBmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (bmp == null || scaledBmp == null) {
            return null;
        }
        // After the real decode, outWidth and outHeight hold the subsampled size. For example,
        // 4000x3000 with sample size 4 decodes to 1000x750, giving ratios of 1.08 that stretch it
        // to 1080x810.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBmp);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the canvas, and the matrix pivots on the centre, so the
        // scaled image exactly fills the target canvas.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2.0f, middleY - bmp.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        /* rotate according to the EXIF orientation */
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
            // Only the three pure rotations change the matrix. Any other orientation value,
            // including flips or a missing tag, leaves the identity matrix, and an IOException
            // skips rotation entirely, so the unrotated bitmap continues.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0f);
            }
            scaledBmp = Bitmap.createBitmap(scaledBmp, 0, 0, scaledBmp.getWidth(), scaledBmp.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Compressing to JPEG at quality 85 and decoding back gives the returned bitmap JPEG-level
        // quality without writing a file.
        scaledBmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
        byte[] array = os.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        return scalingBitmap(bitmap);
    }

    /**
     * Lowers any odd width or height by one, so 1081x811 becomes 1080x810, and rescales without
     * filtering.
     */
    public Bitmap scalingBitmap(Bitmap input) {
        final int scalingFactor= 2;
        float width = input.getWidth();
        float height = input.getHeight();
        // round odd dimensions down to even ones
        if ((input.getWidth() % scalingFactor != 0)) {
            width = (width-1);
        }
        if ((input.getHeight() % scalingFactor != 0)) {
            height = (height-1);
        }
        return Bitmap.createScaledBitmap(input, Math.round(width), Math.round(height), false);
    }
    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the
     * subsampled pixel count is at most twice the target count. With 4000x3000 against 1080x810,
     * both ratios round to 4, and 12,000,000/16 = 750,000 is under 1,749,600, so the result stays
     * 4.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }
}
