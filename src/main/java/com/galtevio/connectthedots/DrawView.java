/*
 * Runs a connect-the-dots puzzle on a custom View. reset loads, scales and randomly rotates the
 * dot list; touch events then advance mIndex each time the finger comes close enough to the next
 * dot, while onDraw paints the connected path, the rubber-band line to the finger and the numbered
 * dots. A hint highlighting the next dot is posted on a Handler after a delay and discarded if
 * progress has been made since. setScalingRatio and setCaptionStrategy must be called before reset
 * and the first draw, because reset bakes the ratio into paints and coordinates and drawing asks
 * the caption strategy for every dot.
 */
package com.galtevio.connectthedots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DrawView extends View implements View.OnTouchListener {
    /**
     * Milliseconds a player may sit on one dot before the next dot is hinted.
     */
    private static final int HINT_DELAY = 3000;
    private static final int RADIUS_ = 27;
    private static final int EPSILON_ = 70;
    private static final int LINE_WIDTH_ = 16;
    private static final int TEXT_SIZE_ = 36;
    private static final int DOT_COLOR = Color.parseColor("#00008B");
    private static final int LINE_COLOR = Color.parseColor("#CC0000");
    private static final Random RANDOM = new Random();

    private Handler mHandler;
    private List<Point> mDots = new ArrayList<Point>();
    private Paint mDotPaint;
    private Paint mLinePaint;
    private Paint mHintPaint;
    /**
     * Position of the hinted dot, or null while no hint is showing.
     */
    private Integer mHintIndex;
    private Point mCurrentPoint;
    private Paint mTextPaint;
    private CaptionStrategy mCaptionStrategy;
    private boolean mInitialized;
    private boolean mFinished;
    private boolean mSoundEnabled;
    /**
     * Generation counter that pending hint runnables compare against; bumped on every reset and
     * every dot reached.
     */
    private int mState;
    /**
     * Index of the last connected dot; -1 before the first dot is touched, so the target is always
     * mIndex + 1.
     */
    private int mIndex;
    private TaskListener mTaskListener;
    private float mScalingRatio = 1.0F;
 
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        mHandler = new Handler();
    }

    private Paint createPaint() {
        Paint p = new Paint();
        p.setDither(true);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Draws segments dot 0 → dot mIndex, then either a live line to the finger or, once the last
     * dot is reached, a closing segment back to dot 0; with mIndex at -1 only the finger line can
     * appear.
     */
    private void drawLines(Canvas canvas) {
        Point first = mDots.get(0);
        Point prev = first;
        for (int i = 1; i < mIndex + 1; i++) {
            Point next = mDots.get(i);
            canvas.drawLine(prev.x, prev.y, next.x, next.y, mLinePaint);
            prev = next;
        }
        if (mIndex != mDots.size() - 1) {
            if (mCurrentPoint != null) {
                canvas.drawLine(prev.x, prev.y, mCurrentPoint.x, mCurrentPoint.y, mLinePaint);
            }
        } else {
            canvas.drawLine(prev.x, prev.y, first.x, first.y, mLinePaint);
        }

    }

    private void drawPoints(Canvas canvas) {
        // With ratio 1.5 the radius is 30 px, and the caption baseline sits 15 px below the centre
        // so the text looks roughly centred.
        int radius = (int) (20.0F * mScalingRatio);
        for (int i = 0; i < mDots.size(); i++) {
            Point dot = mDots.get(i);
            setDotPaintColor(i);
            canvas.drawCircle(dot.x, dot.y, radius, mDotPaint);
            canvas.drawText(mCaptionStrategy.getCaption(i), dot.x, dot.y + radius / 2, mTextPaint);
        }
    }

    private double getDistance(Point a, Point b) {
        int dx = a.x - b.x;
        int dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Only fires if mState still equals the captured value: reset sets mState to 5 and schedules,
     * a dot reached within 3 s makes it 6, and the old runnable does nothing.
     */
    private void scheduleHint(final int state) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mState == state) {
                    showHint();
                }
            }
        }, HINT_DELAY);
    }

    private void setDotPaintColor(int index) {
        // Dots already connected take the line colour and the rest the dot colour; the hinted dot
        // is skipped while the puzzle is unfinished.
        if (mFinished || (mHintIndex == null) || mHintIndex.intValue() != index) {
            if (index <= mIndex) {
                mDotPaint.setColor(LINE_COLOR);
            } else {
                mDotPaint.setColor(DOT_COLOR);
            }
        }
    }

    private void showHint() {
        if (!mFinished) {
            mHintIndex = mIndex + 1;
            invalidate();
        }
    }

    public void onDraw(Canvas canvas) {
        if (mInitialized) {
            drawLines(canvas);
            drawPoints(canvas);
        }
    }

    /**
     * Always returns true so this view consumes the whole gesture stream.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (mInitialized && !mFinished) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCurrentPoint = null;
                invalidate();
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTaskListener.onTaskStarted();
                    invalidate();
                }
                Point point = new Point((int) event.getX(), (int) event.getY());
                // The rubber-band line is only tracked after the first dot has been hit, so
                // nothing trails the finger before the path starts.
                if (mIndex >= 0) {
                    mCurrentPoint = point;
                }
                double distance = getDistance(mDots.get(mIndex + 1), point);
                // The hit radius scales with the screen: ratio 1.5 gives a 105 px threshold.
                if (distance < EPSILON_ * mScalingRatio) {
                    mIndex++;
                    mState++;
                    mHintIndex = null;
                    // Scheduling with the new mState both cancels any pending hint and starts a
                    // fresh 3 s wait for the next dot.
                    scheduleHint(mState);
                    // Passes the one-based count of dots reached, so touching the first dot plays
                    // 1.
                    MainActivity.numberSound.playSound(mIndex + 1);
                    if (mSoundEnabled && mIndex < mDots.size()) {
                        SoundManager.getInstance(getContext()).play(mCaptionStrategy.getSoundName(mIndex), false);
                    }
                }
                // Completion is checked on every event, but mFinished stops further touches from
                // being processed after the listener is told once.
                if (mIndex == mDots.size() - 1) {
                    mFinished = true;
                    mTaskListener.onTaskCompleted();
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Points are layout coordinates scaled here, e.g. (100, 200) at ratio 1.5 becomes (150, 300);
     * the array must hold at least one point because nextInt(0) throws.
     */
    public void reset(int[][] points) {
        mInitialized = true;
        mFinished = false;
        mIndex = -1;
        mHintIndex = null;
        // Incrementing here makes any hint runnable left from the previous puzzle stale.
        mState++;

        // Paints are rebuilt each reset because stroke width and text size depend on the current
        // mScalingRatio.
        mDotPaint = createPaint();

        mHintPaint = createPaint();

        mLinePaint = createPaint();
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(12.0F * mScalingRatio);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = createPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(26.0F * mScalingRatio);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.MONOSPACE);
        mTextPaint.setFakeBoldText(true);

        mDots.clear();
        mCurrentPoint = null;
        for (int i = 0; i < points.length; i++) {
            mDots.add(new Point((int) (points[i][0] * mScalingRatio),
                    (int) (points[i][1] * mScalingRatio)));
        }

        // Rotating keeps the cyclic order but picks a random starting dot: four dots rotated by 1
        // become [d3, d0, d1, d2], and captions follow list position, so d3 is labelled as index
        // 0.
        Collections.rotate(mDots, RANDOM.nextInt(mDots.size()));
        scheduleHint(mState);

        invalidate();
    }

    public void setCaptionStrategy(CaptionStrategy captionStrategy) {
        mCaptionStrategy = captionStrategy;
    }

    public void setScalingRatio(float ratio) {
        mScalingRatio = ratio;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        mSoundEnabled = soundEnabled;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }
}
