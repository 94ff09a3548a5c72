/*
 * Turns a barcode string and a stored format name into an Android Bitmap using ZXing.
 * getBarcodeBitmap maps the name to a BarcodeFormat, then encodeAsBitmap asks MultiFormatWriter
 * for a 1200x600 BitMatrix and paints each module black or white into an ARGB_8888 bitmap.
 * guessAppropriateEncoding decides whether a UTF-8 character set hint is passed to the writer.
 * Callers get null when the contents are null or the writer rejects the input.
 */
package com.project.lockcard.Helpers;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Generates a Bitmap for the corresponding barcode
 */
public class GenerateBarcode {
    /**
     * Fully opaque ARGB colours, written once per pixel into the bitmap's int array.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Compares the name exactly, case included, with each constant's toString, which for these
     * enum constants is the constant name, so "QR_CODE" gives QR_CODE; a name matching none of the
     * listed constants gives null.
     */
    private static BarcodeFormat getBarcodeFormat(String format) {

        if (format.equals(BarcodeFormat.AZTEC.toString())) {
            return BarcodeFormat.AZTEC;
        }

        if (format.equals(BarcodeFormat.CODABAR.toString())) {
            return BarcodeFormat.CODABAR;
        }

        if (format.equals(BarcodeFormat.CODE_39.toString())) {
            return BarcodeFormat.CODE_39;
        }

        if (format.equals(BarcodeFormat.CODE_93.toString())) {
            return BarcodeFormat.CODE_93;
        }

        if (format.equals(BarcodeFormat.DATA_MATRIX.toString())) {
            return BarcodeFormat.DATA_MATRIX;
        }

        if (format.equals(BarcodeFormat.CODE_128.toString())) {
            return BarcodeFormat.CODE_128;
        }
        if (format.equals(BarcodeFormat.EAN_13.toString())) {
            return BarcodeFormat.EAN_13;
        }

        if (format.equals(BarcodeFormat.EAN_8.toString())) {
            return BarcodeFormat.EAN_8;
        }

        if (format.equals(BarcodeFormat.ITF.toString())) {
            return BarcodeFormat.ITF;
        }

        if (format.equals(BarcodeFormat.MAXICODE.toString())) {
            return BarcodeFormat.MAXICODE;
        }

        if (format.equals(BarcodeFormat.PDF_417.toString())) {
            return BarcodeFormat.PDF_417;
        }

        if (format.equals(BarcodeFormat.QR_CODE.toString())) {
            return BarcodeFormat.QR_CODE;
        }

        if (format.equals(BarcodeFormat.RSS_14.toString())) {
            return BarcodeFormat.RSS_14;
        }

        if (format.equals(BarcodeFormat.RSS_EXPANDED.toString())) {
            return BarcodeFormat.RSS_EXPANDED;
        }

        if (format.equals(BarcodeFormat.UPC_A.toString())) {
            return BarcodeFormat.UPC_A;
        }

        if (format.equals(BarcodeFormat.UPC_E.toString())) {
            return BarcodeFormat.UPC_E;
        }

        if (format.equals(BarcodeFormat.UPC_EAN_EXTENSION.toString())) {
            return BarcodeFormat.UPC_EAN_EXTENSION;
        }

        return null;

    }

    /**
     * Generates the barcode Bitmap
     * @param barcode Barcode to be returned
     * @param format Format in which it should be put in
     * @return A barcode Bitmap
     * @throws WriterException
     */
    public static Bitmap getBarcodeBitmap(String barcode, String format) throws WriterException
    {
        Bitmap bitmap;
        BarcodeFormat bformat = getBarcodeFormat(format);
        try
        {
            // A WriterException here is logged and turned into a null result, so callers must
            // check for null rather than rely on the exception.
            bitmap = encodeAsBitmap(barcode, bformat,1200, 600);
        } catch(WriterException ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        // Left null when no special characters are found, so the writer uses its default character
        // set.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // The writer throws IllegalArgumentException for a format it cannot encode; that case
            // becomes a null bitmap.
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // The loops read the size from the matrix itself rather than reusing the requested
        // 1200x600.
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row: (x, y) sits at y * width + x, so with width 1200 the pixel
        // (5, 2) is at index 2405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride equal to the width matches the row-major layout built above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Any char above 0xFF lies outside the single-byte Latin-1 range, so UTF-8 is requested;
     * "café" stays at null, while "€" (0x20AC) returns "UTF-8".
     */
    private static String guessAppropriateEncoding(CharSequence contents) {

        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF)
            {
                return "UTF-8";
            }
        }
        return null;
    }
}
