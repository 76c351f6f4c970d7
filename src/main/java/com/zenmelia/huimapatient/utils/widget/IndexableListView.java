/*
 * Draws the adapter's section names down the right edge, on top of the rows, and turns touches in
 * that column into jumps. A touch that starts in the column sets indexing; each move after it maps
 * y to a section, selects that section's first row and shows the section name large in the centre,
 * and lifting or cancelling ends it. The column is there only while the fast-scroll flag is on and
 * the adapter, unwrapped from any header wrapper, is a SectionIndexer.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引列表: with setFastScrollEnabled(true) and an adapter that is a SectionIndexer, the
 * section names (#, A to Z) are drawn in a column at the right edge; touching or dragging along
 * that column jumps to the first row of the section under the finger.
 */
public class IndexableListView extends ListView {

    private boolean indexEnabled = false;
    private boolean indexing = false;
    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the touchable column at the right edge, 20 dp.
     */
    private float barWidth;
    /**
     * Section under the finger, or -1 when not indexing; it decides the centred preview.
     */
    private int currentSection = -1;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        indexPaint.setColor(Color.parseColor("#00aeef"));
        indexPaint.setTextAlign(Paint.Align.CENTER);
        indexPaint.setTextSize(11 * density);
        previewPaint.setColor(Color.parseColor("#00aeef"));
        previewPaint.setTextAlign(Paint.Align.CENTER);
        previewPaint.setTextSize(40 * density);
    }

    /**
     * Turns the index column on or off (it replaces the platform's fast-scroll thumb).
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // The flag is kept here and super is not called, so the platform's fast scroller stays
        // off.
        indexEnabled = enabled;
        invalidate();
    }

    private SectionIndexer getIndexer() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter once headers or footers are added; the indexer is the wrapped
        // adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        return indexer == null ? null : indexer.getSections();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the rows puts the letters above them.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (!indexEnabled || sections == null || sections.length == 0) {
            return;
        }
        // Each section gets an equal slice of the height, e.g. 540 px over 27 sections is 20 px.
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            // Subtracting half of descent plus ascent centres the text vertically in its slice.
            float y = step * i + step / 2 - (indexPaint.descent() + indexPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, indexPaint);
        }
        if (indexing && currentSection >= 0 && currentSection < sections.length) {
            canvas.drawText(String.valueOf(sections[currentSection]), getWidth() / 2f,
                    getHeight() / 2f, previewPaint);
        }
    }

    private boolean inIndexBar(MotionEvent ev) {
        return indexEnabled && getIndexer() != null && ev.getX() >= getWidth() - barWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the down event here keeps a row from starting a press or scroll under the index
        // column.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && inIndexBar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inIndexBar(ev)) {
                    indexing = true;
                    jumpTo(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once indexing has started, moves keep jumping even if the finger leaves the
                // column.
                if (indexing) {
                    jumpTo(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    currentSection = -1;
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void jumpTo(float y) {
        SectionIndexer indexer = getIndexer();
        Object[] sections = getSections();
        if (indexer == null || sections == null || sections.length == 0) {
            return;
        }
        // y maps to the slice it falls in, e.g. y 250 in a 540 px list with 27 sections gives 12;
        // the clamp catches a finger dragged above or below the list.
        int section = (int) (y / getHeight() * sections.length);
        section = Math.max(0, Math.min(section, sections.length - 1));
        if (section != currentSection) {
            currentSection = section;
            // Indexer positions don't count header rows while setSelection does, hence the added
            // header count; the selection changes only when the section does.
            setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
        }
        // Redraws every time so the preview letter follows the finger.
        invalidate();
    }
}
