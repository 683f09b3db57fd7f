// Stand-in for maps-utils' IconGenerator: draws text over a background drawable into a bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class IconGenerator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until set, so icons have no background; maps-utils starts with a white bubble.
     */
    private Drawable background;
    private int left, top, right, bottom;

    public IconGenerator(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Bitmap makeIcon(CharSequence text) {
        String s = String.valueOf(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = left + (int) Math.ceil(paint.measureText(s)) + right;
        int h = top + (int) Math.ceil(fm.descent - fm.ascent) + bottom;
        if (background != null) {
            w = Math.max(w, background.getIntrinsicWidth());
            h = Math.max(h, background.getIntrinsicHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            background.draw(canvas);
        }
        canvas.drawText(s, left, top - fm.ascent, paint);
        return bitmap;
    }
}
