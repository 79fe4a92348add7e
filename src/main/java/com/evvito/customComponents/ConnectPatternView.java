package com.evvito.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 pattern grid. Cells are numbered 0..8 row by row. A finger drawn over the cells
 * connects them with a line; lifting it reports the cells in the order chosen, shows the pattern
 * for a moment (in the error colours after setError(true)) and animates the view out.
 */
public class ConnectPatternView extends View {

    /** Callbacks of the pattern view, in the order they happen. */
    public interface OnConnectPatternListener {
        void onPatternEnteredStartAnimation(ArrayList<Integer> pattern);
        void animateInStart();
        void onPaternItemDown();
        void onPatternEnteredFinishAnimation();
        void animateInEnd();
        void animateOutStart();
        void animateOutEnd();
    }

    /**
     * In milliseconds, for both fading in and fading out.
     */
    private static final long ANIMATION_DURATION = 300;
    /** How long an entered pattern stays on screen before the view animates out. */
    private static final long SHOW_PATTERN_DURATION = 700;
    /** A cell's image, and the circle a finger must touch to choose it, as parts of a cell. */
    private static final float DOT_SIZE = 0.4f;
    /**
     * Centres of neighbouring cells are one cell apart and 0.35 + 0.35 < 1, so two circles never
     * overlap and a point chooses at most one cell.
     */
    private static final float HIT_RADIUS = 0.35f;

    private Drawable mDrawable;
    private Drawable mDrawableSelect;
    private Drawable mDrawableError;
    private int mLineColor = Color.WHITE;
    private int mLineErrorColor = Color.RED;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ArrayList<Integer> mPattern = new ArrayList<>();
    private boolean mError = false;
    /** Off from lifting the finger until the next animateIn. */
    private boolean mInputEnabled = true;
    private boolean mDrawing = false;
    private float mTouchX, mTouchY;
    private OnConnectPatternListener mListener;

    public ConnectPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnConnectPatternListener(OnConnectPatternListener listener) {
        mListener = listener;
    }

    /** Image of a cell not chosen. */
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    /** Image of a chosen cell. */
    public void setDrawableSelect(Drawable drawable) {
        mDrawableSelect = drawable;
        invalidate();
    }

    /** Image of a chosen cell while the pattern is shown as an error. */
    public void setDrawableError(Drawable drawable) {
        mDrawableError = drawable;
        invalidate();
    }

    public void setLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    public void setLineErrorColor(int color) {
        mLineErrorColor = color;
        invalidate();
    }

    /** Shows the entered pattern in the error colours, until the next pattern starts. */
    public void setError(boolean error) {
        mError = error;
        invalidate();
    }

    /** Clears the grid and fades it in, ready for a new pattern. */
    public void animateIn() {
        mPattern.clear();
        mError = false;
        mDrawing = false;
        mInputEnabled = true;
        setVisibility(View.VISIBLE);
        setAlpha(0f);
        invalidate();
        if (mListener != null) {
            mListener.animateInStart();
        }
        animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.animateInEnd();
                }
            }
        });
    }

    private void animateOut() {
        if (mListener != null) {
            mListener.animateOutStart();
        }
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.animateOutEnd();
                }
            }
        });
    }

    private float cellSize() {
        // Cells are square and the grid is centred along the longer side; e.g. a 900x1200 view has
        // 300 px cells and the grid starts 150 px down.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1; in that view its centre is x = 300 * 2.5 =
        // 750, y = 150 + 300 * 1.5 = 600.
        return (getWidth() - 3 * cellSize()) / 2f + cellSize() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return (getHeight() - 3 * cellSize()) / 2f + cellSize() * (cell / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // Before layout the size is 0 and nothing is drawn.
        if (cell <= 0) {
            return;
        }

        // 300 px cells give a 25 px line.
        mLinePaint.setStrokeWidth(cell / 12f);
        mLinePaint.setColor(mError ? mLineErrorColor : mLineColor);
        for (int i = 1; i < mPattern.size(); i++) {
            canvas.drawLine(centerX(mPattern.get(i - 1)), centerY(mPattern.get(i - 1)),
                    centerX(mPattern.get(i)), centerY(mPattern.get(i)), mLinePaint);
        }
        // The loose end follows the finger only while drawing; after lifting only the links
        // between cells remain.
        if (mDrawing && !mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }

        // 300 px cells give a 120 px image, 60 px each side of the centre.
        int half = (int) (cell * DOT_SIZE / 2);
        for (int i = 0; i < 9; i++) {
            Drawable drawable = mDrawable;
            if (mPattern.contains(i)) {
                // When the chosen image is not set, chosen cells are not drawn at all.
                drawable = mError ? mDrawableError : mDrawableSelect;
            }
            if (drawable != null) {
                int x = (int) centerX(i);
                int y = (int) centerY(i);
                drawable.setBounds(x - half, y - half, x + half, y + half);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also leaves the rest of the gesture to other views.
        if (!mInputEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mError = false;
                mDrawing = true;
                // A zero-length path: a cell is chosen only when the touch lands inside its
                // circle.
                addCellsPassed(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The points batched into one move are walked in order, so a fast drag across
                // several cells adds them in the order crossed.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addCellsPassed(mTouchX, mTouchY, event.getHistoricalX(h), event.getHistoricalY(h));
                    mTouchX = event.getHistoricalX(h);
                    mTouchY = event.getHistoricalY(h);
                }
                addCellsPassed(mTouchX, mTouchY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                addCellsPassed(mTouchX, mTouchY, x, y);
                mDrawing = false;
                // Lifting without touching any cell reports nothing and input stays on.
                if (!mPattern.isEmpty()) {
                    patternEntered();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern without reporting it.
                mDrawing = false;
                mPattern.clear();
                break;
            default:
                // Other actions, such as a second finger, are not handled.
                return false;
        }
        mTouchX = x;
        mTouchY = y;
        invalidate();
        return true;
    }

    /**
     * Adds, in the order passed, every cell not chosen yet whose circle the finger's path from
     * (x0, y0) to (x1, y1) crosses; a fast move over a cell still chooses it.
     */
    private void addCellsPassed(float x0, float y0, float x1, float y1) {
        float radius = cellSize() * HIT_RADIUS;
        float dx = x1 - x0;
        float dy = y1 - y0;
        // The squared length; t is where the centre projects onto the path, as a part of it,
        // clamped to 0..1 so the nearest point lies on the path.
        float length = dx * dx + dy * dy;
        ArrayList<Integer> cells = new ArrayList<>();
        ArrayList<Float> positions = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // A cell is chosen at most once per pattern.
            if (mPattern.contains(i)) {
                continue;
            }
            // E.g. a path from (0,0) to (600,0) and a centre at (450,150): t = 450 * 600 / 360000
            // = 0.75, the nearest point is (450,0), 150 px away, more than 0.35 * 300 = 105, so
            // not chosen.
            float t = length == 0 ? 0 : ((centerX(i) - x0) * dx + (centerY(i) - y0) * dy) / length;
            t = Math.max(0, Math.min(1, t));
            float distX = x0 + t * dx - centerX(i);
            float distY = y0 + t * dy - centerY(i);
            if (distX * distX + distY * distY <= radius * radius) {
                int index = 0;
                // Sorted by t, so cells on one path are added in the finger's order; for equal t
                // the lower cell number comes first.
                while (index < positions.size() && positions.get(index) <= t) {
                    index++;
                }
                cells.add(index, i);
                positions.add(index, t);
            }
        }
        for (int cell : cells) {
            mPattern.add(cell);
            // Size 1 happens once per pattern, since the pattern is only cleared on down, cancel
            // and animateIn.
            if (mPattern.size() == 1) {
                // The pattern has started: the parents (the pager) must not take the drag.
                if (getParent() != null) {
                    // The parents leave the touches alone until this gesture ends.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onPaternItemDown();
                }
            }
        }
    }

    private void patternEntered() {
        // Input stays off until animateIn; the pattern is kept so it stays on screen.
        mInputEnabled = false;
        if (mListener != null) {
            // A copy, so the listener keeps the pattern after the view clears its own.
            mListener.onPatternEnteredStartAnimation(new ArrayList<>(mPattern));
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPatternEnteredFinishAnimation();
                }
                animateOut();
            }
        }, SHOW_PATTERN_DURATION);
    }
}
