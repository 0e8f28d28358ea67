package com.yj.chat;

import android.media.ExifInterface;

public final class ImageExifUtils {
    /**
     * Represent an invalid value for this class.
     */
    public static final int INVALID = -1;

    /**
     * Represent infinity.
     */
    public static final int INFINITY = Integer.MAX_VALUE;

    /**
     * Create an exif's orientation value from an angle in degrees.
     * 
     * @param degrees
     *            the degrees represent the angle
     * @return the exif's orientation value
     */
    public static int degreesToExifOrientation(float degrees) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (ImageUtils.floatEquals(degrees, 0)) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        } else if (ImageUtils.floatEquals(degrees, 90)) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        } else if (ImageUtils.floatEquals(degrees, 180)) {
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
        } else if (ImageUtils.floatEquals(degrees, 270)) {
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
        }
        return orientation;
    }

    /**
     * Create an exif's orientation value from an angle in degrees.
     * 
     * @param degrees
     *            the degrees represent the angle
     * @return the exif's orientation value
     */
    public static int degreesToExifOrientation(int degrees) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // Brings -360..359+ into 0..359: -90 becomes 270 and 450 becomes 90. Below -360 the
        // remainder stays negative and maps to NORMAL, as does any angle that is not a multiple of
        // 90.
        degrees = (360 + degrees) % 360;
        if (degrees == 0) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        } else if (degrees == 90) {
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
        } else if (degrees == 180) {
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
        } else if (degrees == 270) {
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
        }
        return orientation;
    }

    /**
     * Create an angle in degrees from an exif's orientation value.
     * 
     * @param exifOrientation
     *            the exif's orientation
     * @return the degrees represent the angle
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
