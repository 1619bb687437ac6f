/*
 * Draws a letter index along the right edge of a RecyclerView and turns touches on that strip into
 * jumps to the matching adapter section. The inner IndexFastScroller holds the paint, the cached
 * sections and the touch state, and this view passes drawing, interception and touches to it. A
 * data observer clears the section cache, so the sections are read again from the adapter's
 * SectionIndexer on next use. An adapter that is not a SectionIndexer yields no sections, so
 * nothing is drawn and no touch is taken.
 */
package com.welrovan.ioslauncher.view.alphabetrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.TouchTracker;

/**
 * A list with an A-Z index bar along its right edge, built from the adapter's SectionIndexer.
 * Touching the bar scrolls to the touched letter's section and reports the touch to the scroller's
 * touchListener.
 */
public class AlphabetIndexFastScrollRecyclerView extends RecyclerView {
    public IndexFastScroller scroller;

    public AlphabetIndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new IndexFastScroller(context);
    }

    public IndexFastScroller getScroller() {
        return scroller;
    }

    /**
     * Whether the touched letter is drawn in the highlight colour.
     */
    public void setIndexBarHighLateTextVisibility(boolean visible) {
        // Affects drawing only; touches scroll the list either way.
        scroller.highlightVisible = visible;
        invalidate();
    }

    public void setIndexbarHighLateTextColor(int colorRes) {
        // Takes a colour resource id and resolves it to a colour here.
        scroller.highlightColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only onChanged is overridden, so a full data change clears the cached sections while
        // item-range notifications leave them as they are.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                scroller.sections = null;
                invalidate();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bar is drawn after the list so it sits on top of the rows.
        scroller.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any event inside the bar strip is intercepted before the list can treat it as a scroll.
        return scroller.contains(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bar sees each event first, and events it declines fall through to normal list
        // scrolling.
        return scroller.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Touch handling and drawing for the index strip; its inherited touchListener receives
     * touchDown and touchUp.
     */
    public class IndexFastScroller extends TouchTracker {
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Strip width is 20 dp in pixels, so at density 2.0 it is 40 px.
         */
        public float barWidth;
        /**
         * Null means not yet read or cleared by a data change.
         */
        public Object[] sections;
        /**
         * Index of the last section scrolled to, -1 before any touch.
         */
        public int currentSection = -1;
        public boolean touching;
        public boolean highlightVisible;
        public int highlightColor = Color.BLUE;

        public IndexFastScroller(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            barWidth = 20 * density;
            paint.setTextSize(11 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        public Object[] getSections() {
            // Read lazily; if the adapter is not a SectionIndexer this stays null and callers
            // treat that as no bar.
            if (sections == null && getAdapter() instanceof SectionIndexer) {
                sections = ((SectionIndexer) getAdapter()).getSections();
            }
            return sections;
        }

        public boolean contains(MotionEvent event) {
            Object[] s = getSections();
            // The hit test uses only x, so any height counts once x is within the rightmost
            // barWidth pixels.
            return s != null && s.length > 0 && event.getX() >= getWidth() - barWidth;
        }

        public void draw(Canvas canvas) {
            Object[] s = getSections();
            if (s == null || s.length == 0) {
                return;
            }
            // Splits the full height into equal cells, one per section; 26 sections in 520 px give
            // 20 px cells.
            float cell = getHeight() / (float) s.length;
            float x = getWidth() - barWidth / 2;
            for (int i = 0; i < s.length; i++) {
                boolean highlighted = highlightVisible && touching && i == currentSection;
                paint.setColor(highlighted ? highlightColor : Color.GRAY);
                paint.setFakeBoldText(highlighted);
                // Centres each letter in its cell: ascent is negative, so with a 20 px cell,
                // ascent -10 and descent 3 the baseline sits (20 + 10 - 3) / 2 = 13.5 px below the
                // cell top.
                canvas.drawText(String.valueOf(s[i]), x, cell * i + (cell - paint.ascent() - paint.descent()) / 2, paint);
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down outside the strip is left to the list; only a down inside it starts
                    // tracking.
                    if (!contains(event)) {
                        return false;
                    }
                    touching = true;
                    if (touchListener != null) {
                        touchListener.touchDown();
                    }
                    scrollToSection(event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        scrollToSection(event.getY());
                    }
                    // Moves are consumed only while a strip touch is in progress.
                    return touching;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!touching) {
                        return false;
                    }
                    touching = false;
                    if (touchListener != null) {
                        touchListener.touchUp();
                    }
                    // Redraws to remove the highlight now that touching is false.
                    invalidate();
                    return true;
            }
            return touching;
        }

        public void scrollToSection(float y) {
            Object[] s = getSections();
            // Maps y linearly to a section and clamps it into range; y = 250 in a 520 px list with
            // 26 sections gives 12, and a y above or below the view clamps to 0 or 25.
            int section = Math.max(0, Math.min(s.length - 1, (int) (y * s.length / getHeight())));
            currentSection = section;
            // Reached only after contains has found sections, which come from the adapter as a
            // SectionIndexer.
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            // A linear manager puts the section's first item at the top; other managers only
            // scroll it into view.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
            invalidate();
        }
    }
}
