// Stand-in for the WheelView / WheelPicker library (com.zyyoona7.wheel), which no Maven registry serves.
// A plain wheel: it holds a list and a selected position, draws the visible rows around the
// selection, moves the selection by dragging, and tells its listeners when the selection changes.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A View that keeps a list and one selected index, lays out and draws a fixed number of centred
 * text rows around that index, and moves the index by dragging or tapping. The setters clamp the
 * index to the list, and each real change passes through notifySelected to both listeners; changes
 * in text size, spacing or row count ask for a new layout, because onMeasure sizes the view from
 * them.
 */
public class WheelView<T> extends View {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public interface OnWheelChangedListener {
        void onWheelScroll(int scrollOffsetY);

        void onWheelItemChanged(int oldPosition, int newPosition);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private int selectedItemPosition;
    private int visibleItems = 5;
    private float textSize;
    private float lineSpacing;
    private float textBoundaryMargin;
    private int normalItemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF000000;
    private int normalItemTextColorRes;
    private int selectedItemTextColorRes;
    private boolean cyclic;
    private boolean curved = true;
    private boolean autoFitTextSize;
    private String integerFormat;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private OnWheelChangedListener onWheelChangedListener;
    private float downY;
    private int downPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = sp(15f);
        lineSpacing = dp(2f);
        paint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) readAttributes(context, attrs);
    }

    /** The app's wv_* layout attributes (res/values/attrs_stubs.xml). */
    private void readAttributes(Context context, AttributeSet attrs) {
        android.content.res.TypedArray a = styled(context, attrs, "wv_visibleItems");
        if (a != null) { visibleItems = Math.max(1, a.getInt(0, visibleItems)); a.recycle(); }
        a = styled(context, attrs, "wv_cyclic");
        if (a != null) { cyclic = a.getBoolean(0, cyclic); a.recycle(); }
        a = styled(context, attrs, "wv_textSize");
        if (a != null) { textSize = a.getDimension(0, textSize); a.recycle(); }
        a = styled(context, attrs, "wv_normalItemTextColor");
        if (a != null) { normalItemTextColor = a.getColor(0, normalItemTextColor); a.recycle(); }
        a = styled(context, attrs, "wv_selectedItemTextColor");
        if (a != null) { selectedItemTextColor = a.getColor(0, selectedItemTextColor); a.recycle(); }
    }

    /** The attribute of that name as given in the layout, or null when the layout leaves it out. */
    private static android.content.res.TypedArray styled(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return null;
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        if (a.hasValue(0)) return a;
        a.recycle();
        return null;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    // ---- data and selection ----

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        int old = selectedItemPosition;
        selectedItemPosition = this.data.isEmpty() ? 0 : Math.min(selectedItemPosition, this.data.size() - 1);
        if (old != selectedItemPosition) notifySelected(old);
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public T getItemData(int position) {
        if (position < 0 || position >= data.size()) return null;
        return data.get(position);
    }

    public T getSelectedItemData() {
        return getItemData(selectedItemPosition);
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    /** Moves the selection at once; a smooth scroll ends at the same place, so both are the same here. */
    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        if (data.isEmpty()) return;
        int target = Math.max(0, Math.min(position, data.size() - 1));
        if (target == selectedItemPosition) return;
        int old = selectedItemPosition;
        selectedItemPosition = target;
        notifySelected(old);
        invalidate();
    }

    /**
     * Both listeners hear about every single row change, including each row crossed during a drag,
     * whereas the library reports onWheelSelected and onItemSelected only once the scroll has come
     * to rest.
     */
    private void notifySelected(int old) {
        if (onWheelChangedListener != null) {
            onWheelChangedListener.onWheelItemChanged(old, selectedItemPosition);
            onWheelChangedListener.onWheelSelected(selectedItemPosition);
        }
        if (onItemSelectedListener != null && !data.isEmpty()) {
            onItemSelectedListener.onItemSelected(this, getSelectedItemData(), selectedItemPosition);
        }
    }

    public OnItemSelectedListener<T> getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        onWheelChangedListener = listener;
    }

    /** The text a row shows: an entity's own text, a number in the set format, else toString(). */
    public String getItemText(T item) {
        if (item == null) return "";
        if (item instanceof IWheelEntity) return ((IWheelEntity) item).getWheelText();
        if (item instanceof Integer && integerFormat != null) return String.format(integerFormat, item);
        return String.valueOf(item);
    }

    // ---- look ----

    public void setIntegerNeedFormat(String format) {
        integerFormat = format;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    /** Size in pixels. */
    public void setTextSize(float textSize) {
        setTextSize(textSize, false);
    }

    public void setTextSize(float textSize, boolean isSp) {
        this.textSize = isSp ? sp(textSize) : textSize;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int textSize, boolean isSp) {
        setTextSize((float) textSize, isSp);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface, boolean isBoldForSelectedItem) {
        // isBoldForSelectedItem is ignored here, so the selected row keeps the same typeface as
        // the others, whereas the library draws it in bold.
        paint.setTypeface(typeface);
        invalidate();
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /** Spacing in pixels. */
    public void setLineSpacing(float lineSpacing) {
        setLineSpacing(lineSpacing, false);
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        this.lineSpacing = isDp ? dp(lineSpacing) : lineSpacing;
        requestLayout();
        invalidate();
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        textBoundaryMargin = isDp ? dp(margin) : margin;
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
        invalidate();
    }

    public int getNormalItemTextColor() {
        return normalItemTextColor;
    }

    public void setNormalItemTextColor(int color) {
        normalItemTextColor = color;
        invalidate();
    }

    public int getNormalItemTextColorRes() {
        return normalItemTextColorRes;
    }

    public void setNormalItemTextColorRes(int colorRes) {
        normalItemTextColorRes = colorRes;
        setNormalItemTextColor(getContext().getColor(colorRes));
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColorRes() {
        return selectedItemTextColorRes;
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        selectedItemTextColorRes = colorRes;
        setSelectedItemTextColor(getContext().getColor(colorRes));
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCurved() {
        return curved;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public boolean isAutoFitTextSize() {
        return autoFitTextSize;
    }

    public void setAutoFitTextSize(boolean autoFitTextSize) {
        this.autoFitTextSize = autoFitTextSize;
        invalidate();
    }

    // ---- measure, draw, touch ----

    private float itemHeight() {
        return textSize + lineSpacing * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (T item : data) {
            widest = Math.max(widest, paint.measureText(getItemText(item)));
        }
        int w = (int) (widest + textBoundaryMargin * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) return;
        float rowH = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int half = visibleItems / 2;
        // The rows are drawn flat whatever curved says, whereas the library bends them into a drum
        // when curved is on; there is also no divider, mask or per-row fade.
        for (int offset = -half; offset <= half; offset++) {
            int pos = selectedItemPosition + offset;
            if (cyclic) {
                pos = ((pos % data.size()) + data.size()) % data.size();
            } else if (pos < 0 || pos >= data.size()) {
                continue;
            }
            String text = getItemText(data.get(pos));
            float size = textSize;
            paint.setTextSize(size);
            float room = getWidth() - textBoundaryMargin * 2;
            if (autoFitTextSize && room > 0) {
                while (size > 1 && paint.measureText(text) > room) {
                    size -= 1;
                    paint.setTextSize(size);
                }
            }
            paint.setColor(offset == 0 ? selectedItemTextColor : normalItemTextColor);
            float baseline = centerY + offset * rowH - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedItemPosition;
                if (onWheelChangedListener != null) {
                    onWheelChangedListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            // The selection jumps a whole row each time the finger has travelled half a row
            // height, with no fling or settling animation after release, whereas the library
            // scrolls smoothly and snaps to the nearest row.
            case MotionEvent.ACTION_MOVE: {
                float dy = downY - event.getY();
                if (onWheelChangedListener != null) onWheelChangedListener.onWheelScroll((int) dy);
                int steps = Math.round(dy / itemHeight());
                int target = downPosition + steps;
                if (cyclic) target = ((target % data.size()) + data.size()) % data.size();
                setSelectedItemPosition(target);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onWheelChangedListener != null) {
                    onWheelChangedListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < itemHeight() / 2) {
                    // a tap above or below the centre row moves the selection one row that way
                    float centerY = getHeight() / 2f;
                    int steps = Math.round((event.getY() - centerY) / itemHeight());
                    if (steps != 0) setSelectedItemPosition(selectedItemPosition + steps);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
