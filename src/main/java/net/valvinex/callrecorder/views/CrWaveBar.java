package net.valvinex.callrecorder.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.valvinex.callrecorder.R;

/**
 * Equalizer-style bars marking the record being played; the bars move while playing and stand
 * still otherwise.
 */
public class CrWaveBar extends View {
    private static final int BAR_COUNT = 4;
    private static final long FRAME_DELAY = 120;
    private static final float[] STILL_LEVELS = {0.4f, 0.8f, 0.6f, 0.3f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private int frame;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (playing) postDelayed(this, FRAME_DELAY);
        }
    };

    public CrWaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.cr_colorPrimary));
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) return;
        this.playing = playing;
        removeCallbacks(nextFrame);
        if (playing) postDelayed(nextFrame, FRAME_DELAY);
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        float slot = width / BAR_COUNT;
        float barWidth = slot * 0.6f;
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            float level = STILL_LEVELS[i];
            if (playing) {
                // Each bar follows its own phase so they rise and fall out of step.
                level = 0.25f + 0.75f * (float) Math.abs(Math.sin((frame + i * 1.7) * 0.9));
            }
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
    }
}
