package com.lantarex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;

public class AppUtils {

    /**
     * Draws the whole content of the scroll view, also the part scrolled out of sight, into a new
     * bitmap as wide as the view and as tall as its content.
     */
    public static Bitmap captureScrollView(NestedScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Drawn directly (not through its parent), the view is not shifted by its scroll offset,
        // so the content comes out from its top.
        scrollView.draw(canvas);
        return bitmap;
    }
}
