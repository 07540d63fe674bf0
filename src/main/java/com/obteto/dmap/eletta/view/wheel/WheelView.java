/*
 * Implements a scroll picker as a single View that draws the adapter's row views itself instead of
 * holding child views. One row view, mItemView, is passed back through the adapter for every row
 * drawn and for measuring. Row height is cached in mItemHeight and cleared whenever the adapter is
 * swapped or reports a change. A vertical drag builds a pixel offset; doScroll turns each half row
 * of it into a new current item through setCurrentItem, and lifting the finger drops whatever
 * offset is left. A tap without a drag turns its y position into a row counted from the middle.
 */
package com.obteto.dmap.eletta.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.obteto.dmap.eletta.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's rows are drawn one under another with the current item in the
 * middle. Dragging moves the current item row by row (each move is reported to the changing
 * listeners), a tap on a row reports its index to the clicking listeners. The style setters return
 * the wheel so that they can be chained.
 */
public class WheelView extends View {

    /**
     * onDraw adds one extra row beyond the visible ones on each side.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    private static final int DEF_WIDTH_DP = 80;

    private WheelViewAdapter mViewAdapter;
    /**
     * The index drawn in the middle row; setCurrentItem keeps it within 0..count-1.
     */
    private int mCurrentItem;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic;

    /**
     * Cached row height in px; 0 means not yet measured.
     */
    private int mItemHeight;
    private View mItemView;
    /**
     * Pixel shift of all rows during a drag. doScroll keeps it within about half a row, and it
     * returns to 0 when the drag ends.
     */
    private int mScrollingOffset;
    /**
     * Set once a drag passes the touch slop, which tells a drag apart from a tap.
     */
    private boolean isScrollingPerformed;
    private float mDownY;
    /**
     * The y of the previous move, so each move scrolls by its own delta and not by the total since
     * the finger went down.
     */
    private float mLastTouchY;
    private int mTouchSlop;

    private int mSelectColor = 0xFF000000;
    private boolean isFillCenterLine;
    private int mCenterLineColor = 0xFFCCCCCC;
    private boolean isScaleChange;
    private int mScaleOff;
    private boolean hasItemShape;
    private String mRightExtraString;
    private int mSelectSize;
    private int mNormalSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Each list is walked over a copy, so a listener may add listeners while it is being called.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /**
     * Clearing the cached height makes the next measure re-read the row height after adapter
     * setters change row height or text size.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Unregisters from the previous adapter so its notifications stop reaching this wheel. The
     * current index is kept only if it is still in range, and the reused row view is dropped
     * because it came from the old adapter.
     */
    public WheelView setViewAdapter(WheelViewAdapter adapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = adapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        if (mViewAdapter == null || mCurrentItem >= mViewAdapter.getItemsCount()) {
            mCurrentItem = 0;
        }
        mItemView = null;
        mItemHeight = 0;
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored on the others (an
     * indexOf that found nothing leaves the wheel where it was).
     */
    public WheelView setCurrentItem(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return this;
        }
        int count = mViewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return this;
            }
            // For example, with count 60, -1 wraps to 59 and 61 wraps to 1.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes and receive both the old and the new index.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
        return this;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * The count is not checked. It sets the measured height and, through onDraw, how many rows are
     * drawn.
     */
    public WheelView setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
        return this;
    }

    public WheelView setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
        return this;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /** Text colour of the current item. */
    public WheelView setmSelectColor(int color) {
        mSelectColor = color;
        invalidate();
        return this;
    }

    /** Draws a line across the whole width above and below the current item. */
    public WheelView setFillCenterLine(boolean fill) {
        isFillCenterLine = fill;
        invalidate();
        return this;
    }

    public WheelView setCenterLineColor(int color) {
        mCenterLineColor = color;
        invalidate();
        return this;
    }

    /** Rows further from the middle get a smaller text, by the scale offset (sp) a row. */
    public WheelView setScaleChange(boolean scaleChange) {
        isScaleChange = scaleChange;
        invalidate();
        return this;
    }

    public WheelView setScaleOff(int scaleOff) {
        mScaleOff = scaleOff;
        invalidate();
        return this;
    }

    /** Fades the rows towards the top and bottom edges. */
    public WheelView setHasItemShape(boolean itemShape) {
        hasItemShape = itemShape;
        invalidate();
        return this;
    }

    /** A unit shown after the current item's text. */
    public WheelView setRightExtraString(String extra) {
        mRightExtraString = extra;
        invalidate();
        return this;
    }

    /** Text size (sp) of the current item. */
    public WheelView setSelectSize(int size) {
        mSelectSize = size;
        invalidate();
        return this;
    }

    /** Text size (sp) of the other items. */
    public WheelView setNormalSize(int size) {
        mNormalSize = size;
        invalidate();
        return this;
    }

    /**
     * Measures row 0 with no constraints and caches that as every row's height. With no items or a
     * zero height it returns 40 dp without caching, so later calls try again.
     */
    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            mItemView = mViewAdapter.getItem(0, mItemView, null);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mItemView.measure(unspecified, unspecified);
            mItemHeight = mItemView.getMeasuredHeight();
        }
        if (mItemHeight <= 0) {
            return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (DEF_WIDTH_DP * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // For example, an 80 px row times 5 visible items asks for 400 px.
        int height = resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        // For example, a 400 px view with 80 px rows puts the middle row's top at 160.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            int count = mViewAdapter.getItemsCount();
            // With 5 visible items half is 3, so seven rows, -3..3, are drawn. The spare row on
            // each side fills the gap while a drag slides rows in.
            int half = mVisibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                if (index < 0 || index >= count) {
                    if (!isCyclic) {
                        continue;
                    }
                    index = ((index % count) + count) % count;
                }
                // The same view is refilled for every row, so the adapter and styleItem must
                // restyle it fully each time.
                mItemView = mViewAdapter.getItem(index, mItemView, null);
                styleItem(mItemView, i);
                // The row is measured to the wheel's width and the row height and laid out at the
                // origin; the canvas translation below then positions it.
                mItemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                mItemView.layout(0, 0, getWidth(), itemHeight);
                canvas.save();
                // For example, centerTop 160, row 80, i=-1 and offset 20 give y=100.
                canvas.translate(0, centerTop + i * itemHeight + mScrollingOffset);
                mItemView.draw(canvas);
                canvas.restore();
            }
        }
        if (isFillCenterLine) {
            // Clears any shader so the lines use the plain colour.
            mPaint.setShader(null);
            mPaint.setColor(mCenterLineColor);
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawLine(0, centerTop, getWidth(), centerTop, mPaint);
            canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mPaint);
        }
        // The fades cover only the space above and below the middle row, and are skipped when
        // there is none.
        if (hasItemShape && centerTop > 0) {
            mPaint.setShader(new LinearGradient(0, 0, 0, centerTop, 0xF0FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), centerTop, mPaint);
            int bottom = centerTop + itemHeight;
            mPaint.setShader(new LinearGradient(0, bottom, 0, getHeight(), 0x00FFFFFF, 0xF0FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
            mPaint.setShader(null);
        }
    }

    /**
     * distance is how many rows this row sits from the middle, and rows that are not a TextView
     * are left untouched.
     */
    private void styleItem(View item, int distance) {
        if (!(item instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) item;
        if (distance == 0) {
            textView.setTextColor(mSelectColor);
            if (mSelectSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectSize);
            }
            if (mRightExtraString != null) {
                // This appends to the text the adapter has just set, so the unit appears only once
                // per draw.
                textView.append(mRightExtraString);
            }
        } else {
            float size = mNormalSize > 0 ? mNormalSize
                    : textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            if (isScaleChange) {
                // For example, 18 sp with an offset of 2 shrinks a row three away from the middle
                // to 14 sp; rows next to the middle keep 18.
                size -= (Math.abs(distance) - 1) * mScaleOff;
            }
            // Never lets the size fall below 1 sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(size, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes touches but does nothing with them.
        if (!isEnabled() || mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops parents from intercepting, so a vertical drag stays with the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    // Movement within the slop is still treated as a possible tap.
                    if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                        break;
                    }
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A finger moving down gives a positive delta, which scrolls toward earlier items.
                doScroll((int) (event.getY() - mLastTouchY));
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    // The leftover offset is dropped, so rows snap onto the current item.
                    mScrollingOffset = 0;
                    invalidate();
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts rows from the middle. For example, height 400, row 80 and a tap at
                    // y=300 give round(1.25) = 1, the next item.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    int index = mCurrentItem + rows;
                    int count = mViewAdapter.getItemsCount();
                    if (isCyclic) {
                        index = ((index % count) + count) % count;
                    }
                    // On a non-cyclic wheel, a tap beyond the first or last item reports nothing.
                    if (index >= 0 && index < count) {
                        for (OnWheelClickedListener listener : new ArrayList<>(mClickingListeners)) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /** Moves the rows by delta pixels; each half row passed makes the next item current. */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int last = mViewAdapter.getItemsCount() - 1;
        int target = mCurrentItem;
        mScrollingOffset += delta;
        // Passing half a row moves to the previous item. For example, with 80 px rows an offset of
        // 50 becomes -30 and the target drops by one.
        while (mScrollingOffset > itemHeight / 2 && (isCyclic || target > 0)) {
            target--;
            mScrollingOffset -= itemHeight;
        }
        while (mScrollingOffset < -itemHeight / 2 && (isCyclic || target < last)) {
            target++;
            mScrollingOffset += itemHeight;
        }
        // At either end of a non-cyclic wheel the offset is cleared, so rows cannot slide past the
        // first or last item.
        if (!isCyclic && ((target == 0 && mScrollingOffset > 0) || (target == last && mScrollingOffset < 0))) {
            mScrollingOffset = 0;
        }
        // On a cyclic wheel the target may be -1 or count, and setCurrentItem wraps it.
        setCurrentItem(target);
        invalidate();
    }
}
