/*
 * Builds a QR code for one string: create stores the text, the chained setters replace the white
 * background, black code and 200-pixel defaults, and into encodes the text and sets the result on
 * the view. Encoding uses UTF-8 and a one-module quiet zone; each matrix cell becomes one pixel of
 * an ARGB_8888 bitmap, and an encoding error leaves the view empty.
 */
package com.lantarex.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes with zxing, e.g.
 * QrCodeUtils.create(url).backgroundColor(white).codeColor(black).size(200).into(imageView).
 */
public class QrCodeUtils {
    private final String text;
    private int backgroundColor = Color.WHITE;
    private int codeColor = Color.BLACK;
    private int size = 200;

    private QrCodeUtils(String text) {
        this.text = text;
    }

    public static QrCodeUtils create(String text) {
        return new QrCodeUtils(text);
    }

    public QrCodeUtils backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public QrCodeUtils codeColor(int color) {
        this.codeColor = color;
        return this;
    }

    /** Width and height of the code in pixels. */
    public QrCodeUtils size(int px) {
        this.size = px;
        return this;
    }

    /** Shows the code in the view; with no text to encode the view is cleared. */
    public void into(ImageView imageView) {
        if (TextUtils.isEmpty(text) || size <= 0) {
            imageView.setImageDrawable(null);
            return;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is at least size by size and can be larger when the code needs more
            // modules than size pixels, so the bitmap takes the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rows lie one after another, so cell (x, y) lands at index y * width + x; set
                    // cells get codeColor, the rest backgroundColor.
                    pixels[y * width + x] = matrix.get(x, y) ? codeColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            LogUtils.log("QrCodeUtils", e.getMessage());
            imageView.setImageDrawable(null);
        }
    }
}
