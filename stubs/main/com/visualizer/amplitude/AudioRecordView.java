// Stand-in for the AudioRecordView library view: draws recent amplitudes as vertical bars.
package com.visualizer.amplitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the library's styling attributes: bars are always grey, 3 dp wide and 3 dp apart.
 */
public class AudioRecordView extends View {
    private static final float MAX_AMPLITUDE = 32767f;
    private final List<Integer> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
    }

    public void update(int amplitude) {
        amplitudes.add(amplitude);
        int max = (int) (getWidth() / (2 * barWidth)) + 1;
        while (amplitudes.size() > max) amplitudes.remove(0);
        invalidate();
    }

    public void recreate() {
        amplitudes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float x = getWidth() - barWidth;
        for (int i = amplitudes.size() - 1; i >= 0 && x >= 0; i--, x -= 2 * barWidth) {
            float h = Math.max(1f, Math.min(1f, amplitudes.get(i) / MAX_AMPLITUDE) * mid);
            canvas.drawRect(x, mid - h, x + barWidth, mid + h, paint);
        }
    }
}
