/*
 * Draws one dot per ViewPager page and redraws when the selected page changes. setViewPager makes
 * this view the pager's page-change listener, dropping it from any earlier pager. onMeasure sizes
 * the row from the visible count, and onDraw centres that row and picks which pages it covers.
 * getCount reads the pager's adapter on every call, so a missing pager or adapter gives zero dots
 * and an empty view. The colour and window setters can be called at any time; each one invalidates
 * the view.
 */
package com.brivilor.bibliateca.utils.bpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator for a ViewPager: one bubble per page, the current one filled with the fill colour
 * and drawn larger, the others in the page colour. With many pages only onSurfaceCount bubbles
 * around the current page are shown.
 */
public class BubblePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels is 4 dp times the display density, e.g. 8 px at density 2; every size
     * and spacing in measure and draw is a multiple of it.
     */
    private final float radius;
    private ViewPager viewPager;
    /**
     * Until setOnSurfaceCount is called, the MAX_VALUE default lets every page have a dot; a count
     * of zero hides them all.
     */
    private int onSurfaceCount = Integer.MAX_VALUE;

    public BubblePageIndicator(Context context) {
        this(context, null);
    }

    public BubblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        paintFill.setColor(Color.parseColor("#1565C0"));
        paintPage.setColor(Color.parseColor("#BDBDBD"));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager stops its page changes from redrawing a view that no longer
        // shows it.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // The argument must be non-null, since the listener is added on it directly.
        viewPager.addOnPageChangeListener(this);
        // Width depends on the page count, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    public void setOnSurfaceCount(int onSurfaceCount) {
        this.onSurfaceCount = onSurfaceCount;
        // The window size changes the measured width, hence the layout request.
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        paintFill.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        paintPage.setColor(color);
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int getVisibleCount() {
        return Math.min(getCount(), onSurfaceCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int visible = getVisibleCount();
        // Each visible dot takes a 3·radius slot, plus 2·radius of margin; e.g. 5 dots at radius 8
        // give 5·24 + 16 = 136 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + visible * 3 * radius + (visible > 0 ? 2 * radius : 0));
        // A height of 3·radius leaves room for the current dot, whose diameter is 2.8·radius.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 3 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        int visible = getVisibleCount();
        // A positive visible count implies a pager with an adapter, so the getCurrentItem call
        // below cannot meet a null pager.
        if (visible == 0) {
            return;
        }
        // Worked window: with 10 pages, 5 visible and current item 8, first = max(0, min(6, 5)) =
        // 5, so pages 5 to 9 show and the filled dot is the fourth; with current 1, first clamps
        // to 0.
        int current = viewPager.getCurrentItem();
        // The shown window keeps the current page inside it, as near the middle as the ends allow.
        int first = Math.max(0, Math.min(current - visible / 2, count - visible));
        float step = 3 * radius;
        // Centres the row of dot centres: with width 136, no padding and 5 dots at step 24, startX
        // = (136 − 96) / 2 = 20.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (visible - 1) * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < visible; i++) {
            // The dot whose window slot maps to the current page is drawn 1.4 times larger and
            // with the fill paint.
            boolean actual = first + i == current;
            canvas.drawCircle(startX + i * step, cy, actual ? radius * 1.4f : radius, actual ? paintFill : paintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page changes only which dot is filled, not the size, so a redraw is enough.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
