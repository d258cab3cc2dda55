/*
 * Custom view that draws a loading animation: a centre circle, a ring that grows outward and
 * fades, and up to four dots that circle at four times the base radius, with trailing dots drawn
 * at lower alpha. Size and colours come from XML attributes or from fixed defaults, and every
 * constructor path ends by setting the paints and the orbit. Whenever the window becomes visible,
 * an AnimationTask reschedules itself about every 16 ms. On each frame it advances the shared
 * fields (progress, angle, offsets, ring radius, alpha) that onDraw reads.
 */
package ixdanex.com.yizhuan.view.LoadProgressDialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ixdanex.com.yizhuan.R;

public class UberProgressView extends View {
    private static final String TAG = UberProgressView.class.getSimpleName();
    private static final String DEFAULT_COLOR = "#29B6F6";
    /**
     * Each frame adds DEFAULT_DURATION / 20 = 5 to the elapsed time, so a cycle of 450 takes 90
     * frames, about 1.4 s at 16 ms per frame.
     */
    private static final int DEFAULT_DURATION = 100;
    /**
     * Once progress reaches this value, the trailing-dot offsets switch from easeIn to easeOut.
     */
    private static final float PHASE_THRESHOLD = 0.9f;
    private static final int CYCLE_LENGTH = 450;
    private int primaryColor;
    private int ringColor;
    private int dotColor;
    private float radius;
    private float dotRadius;
    private float ringRadius;
    private float orbitRadius;
    private float centerX;
    private float centerY;
    private int orientation;
    /**
     * timeElapsed runs from 0 to 450, and progress is timeElapsed / 450, which gives 0 to 1.
     */
    private float timeElapsed;
    private float progress;
    private float angle;
    private float arcOffset2;
    private float arcOffset3;
    private float arcOffset4;
    private final Paint basePaint = new Paint();
    private final Paint ringPaint = new Paint();
    private final Paint dotPaint1 = new Paint();
    private final Paint dotPaint2 = new Paint();
    private final Paint dotPaint3 = new Paint();
    private final Paint dotPaint4 = new Paint();
    private int alpha = 255;
    private AnimationTask animator;

    /**
     * A view built in code skips attribute parsing and uses fixed defaults, with orientation 0.
     */
    public UberProgressView(Context context) {
        super(context);
        initDefaults();
    }

    public UberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public UberProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The indices 0 to 6 used below select entries of this styleable array, and each missing
        // attribute falls back to the default given with it.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UberProgressView, 0, 0);

        try {
            primaryColor = a.getColor(2, Color.parseColor(DEFAULT_COLOR));
            ringColor = a.getColor(3, Color.parseColor(DEFAULT_COLOR));
            dotColor = a.getColor(4, Color.parseColor(DEFAULT_COLOR));
            orientation = a.getInt(6, 0);

            radius = a.getDimension(0, 12f);

            float dotR = a.getDimension(1, 6f);

            // A dot wider than a third of the radius is set to half the radius. With the defaults,
            // radius 12 and dot 6, the check 6 > 4 holds, so dotRadius becomes 6.
            if (dotR > radius / 3f) {
                dotR = radius / 2;
                dotRadius = dotR;
            } else {
                dotRadius = dotR;
            }

        } finally {
            a.recycle();
        }
        applyPaints();
        computeOrbit();
    }

    private void initDefaults() {
        primaryColor = Color.parseColor(DEFAULT_COLOR);
        ringColor = Color.parseColor(DEFAULT_COLOR);
        dotColor = Color.parseColor(DEFAULT_COLOR);
        radius = 12;
        dotRadius = radius / 2;
        applyPaints();
        computeOrbit();
    }

    private void computeOrbit() {
        // Dots circle at 4 × radius, the same distance the ring reaches at progress 1; for radius
        // 12 that is 48 px.
        orbitRadius = 4 * radius;
    }

    private void applyPaints() {
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);

        basePaint.setColor(primaryColor);
        basePaint.setAntiAlias(true);

        dotPaint1.setColor(dotColor);
        dotPaint1.setAntiAlias(true);

        dotPaint2.setColor(dotColor);
        // Trailing dots get falling alpha values of 191, 127 and 64. Each setColor call comes
        // first because it also replaces the paint's alpha with the colour's own.
        dotPaint2.setAlpha(191);
        dotPaint2.setAntiAlias(true);

        dotPaint3.setColor(dotColor);
        dotPaint3.setAlpha(127);
        dotPaint3.setAntiAlias(true);

        dotPaint4.setColor(dotColor);
        dotPaint4.setAlpha(64);
        dotPaint4.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The division is done on ints before widening to float, so a width of 101 gives centreX
        // 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, radius, basePaint);
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
        // Alpha is set after the ring is drawn, so each frame's ring uses the alpha computed for
        // the frame before.
        ringPaint.setAlpha(alpha);
        drawDot(canvas, angle, dotPaint1);
        // Each trailing dot lags the lead angle by its offset and appears only within its own
        // angle window. They therefore show up one after another once the lead passes 15°, 30° and
        // 45°, and they vanish before the lap ends.
        if (angle > 15f && angle < 270f) {
            drawDot(canvas, angle - arcOffset2, dotPaint2);
        }
        if (angle > 30f && angle < 315f) {
            drawDot(canvas, angle - arcOffset3, dotPaint3);
        }
        if (angle > 45f && angle < 350f) {
            drawDot(canvas, angle - arcOffset4, dotPaint4);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding removes the pending task. Any other visibility replaces it with a fresh task, so
        // these calls leave only one frame loop queued.
        if (View.GONE == visibility) {
            removeCallbacks(animator);
        } else {
            removeCallbacks(animator);
            animator = new AnimationTask();
            post(animator);
        }
    }

    private void drawDot(Canvas canvas, float angle, Paint paint) {
        float dotOrbitX;
        float dotOrbitY;

        final double angleInRadians = Math.toRadians(angle);
        // Orientation 0 uses x = cos and y = sin; with y pointing down, the dot starts at the top
        // (angle −90) and moves clockwise. Any other value swaps the two, so the dot starts at the
        // left and moves counterclockwise.
        if (orientation == 0) {
            dotOrbitX = centerX + orbitRadius * (float) Math.cos(angleInRadians);
            dotOrbitY = centerY + orbitRadius * (float) Math.sin(angleInRadians);
        } else {
            dotOrbitX = centerX + orbitRadius * (float) Math.sin(angleInRadians);
            dotOrbitY = centerY + orbitRadius * (float) Math.cos(angleInRadians);
        }

        canvas.drawCircle(dotOrbitX, dotOrbitY, dotRadius, paint);
    }

    /**
     * At progress 0 the lag is the full 15, 30 or 45 degrees, and it shrinks linearly to two
     * thirds of that at progress 1. For example, a lag of 15 at progress 0.5 gives 12.5 degrees.
     */
    private float easeIn(float lag) {
        return lag - progress * (lag / 3f);
    }

    /**
     * Used from progress 0.9 on. A lag of 15 gives (54 − 45) / 16 ≈ 0.56 degrees, rising to about
     * 0.94 at progress 1, so the trailing dots jump close to the lead for the end of the lap.
     */
    private float easeOut(float lag) {
        return (4f * lag * progress - 3f * lag) / 16f;
    }

    private class AnimationTask implements Runnable {
        @Override
        public void run() {
            // Locks on the view instance while the shared animation fields are updated.
            synchronized (UberProgressView.this) {
                if (timeElapsed >= 0) {
                    timeElapsed += DEFAULT_DURATION / 20f;

                    // Steps of 5 divided by 450 mean that after 45 frames progress is 0.5, and the
                    // ring radius is 2 × radius.
                    progress = timeElapsed / CYCLE_LENGTH;
                    ringRadius = 4 * radius * progress;

                    // On reaching 1 the time resets, but progress stays at 1 for this frame, so
                    // the angle is 270 and alpha is 0. The next lap then starts at 5/450.
                    if (progress >= 1f) {
                        timeElapsed = 0f;
                        ringRadius = 0f;
                    }
                    alpha = 100 - (int) (progress * 100);

                    // Maps progress 0 to 1 onto −90 to 270 degrees, which is one full lap starting
                    // at the top for orientation 0.
                    angle = 360f * progress - 90f;

                    if (progress < PHASE_THRESHOLD) {
                        arcOffset2 = easeIn(15f);
                        arcOffset3 = easeIn(30f);
                        arcOffset4 = easeIn(45f);
                    } else {
                        arcOffset2 = easeOut(15f);
                        arcOffset3 = easeOut(30f);
                        arcOffset4 = easeOut(45f);
                    }

                    invalidate();
                    // Integer division gives a 16 ms delay between frames.
                    postDelayed(this, 1000 / 60);
                }
            }
        }
    }
}
