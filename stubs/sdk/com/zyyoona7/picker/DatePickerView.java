// Stand-in for the WheelView / WheelPicker library (com.zyyoona7.picker), which no Maven registry serves.
// Three wheels (year, month, day) with a label after each; the day wheel follows the month's length
// and the whole date stays within the min/max dates when they are set.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
    }

    private final WheelView<Integer> yearWv;
    private final WheelView<Integer> monthWv;
    private final WheelView<Integer> dayWv;
    private final TextView yearTv;
    private final TextView monthTv;
    private final TextView dayTv;
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar minDate;
    private Calendar maxDate;
    private float labelTextSize;
    private int labelTextColor = 0xFF000000;
    private int labelTextColorRes;
    private boolean adjusting;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWv = new WheelView<>(context);
        monthWv = new WheelView<>(context);
        dayWv = new WheelView<>(context);
        yearTv = label(context, "年");
        monthTv = label(context, "月");
        dayTv = label(context, "日");
        addView(yearWv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(yearTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(monthWv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(monthTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(dayWv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(dayTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        fillYears();
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m);
        monthWv.setData(months);
        yearWv.setSelectedItemPosition(now.get(Calendar.YEAR) - startYear);
        monthWv.setSelectedItemPosition(now.get(Calendar.MONTH));
        fillDays();
        dayWv.setSelectedItemPosition(now.get(Calendar.DAY_OF_MONTH) - 1);

        WheelView.OnItemSelectedListener<Integer> onChange = (wheel, value, position) -> onWheelChanged();
        yearWv.setOnItemSelectedListener(onChange);
        monthWv.setOnItemSelectedListener(onChange);
        dayWv.setOnItemSelectedListener(onChange);
    }

    private TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void fillYears() {
        List<Integer> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) years.add(y);
        yearWv.setData(years);
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayWv.getData().size() == max) return;
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) days.add(d);
        dayWv.setData(days);
    }

    private void onWheelChanged() {
        if (adjusting) return;
        adjusting = true;
        fillDays();
        clampToRange();
        adjusting = false;
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, getSelectedYear(), getSelectedMonth(), getSelectedDay(), getSelectedDateValue());
        }
    }

    private void clampToRange() {
        Calendar selected = Calendar.getInstance();
        selected.setTime(getSelectedDateValue());
        Calendar bound = null;
        if (maxDate != null && selected.after(maxDate)) bound = maxDate;
        if (minDate != null && selected.before(minDate)) bound = minDate;
        if (bound == null) return;
        yearWv.setSelectedItemPosition(bound.get(Calendar.YEAR) - startYear);
        monthWv.setSelectedItemPosition(bound.get(Calendar.MONTH));
        fillDays();
        dayWv.setSelectedItemPosition(bound.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private Date getSelectedDateValue() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getSelectedYear(), getSelectedMonth() - 1, getSelectedDay());
        return c.getTime();
    }

    // ---- selection ----

    public int getSelectedYear() {
        Integer y = yearWv.getSelectedItemData();
        return y == null ? startYear : y;
    }

    public void setSelectedYear(int year) {
        yearWv.setSelectedItemPosition(year - startYear);
    }

    public int getSelectedMonth() {
        Integer m = monthWv.getSelectedItemData();
        return m == null ? 1 : m;
    }

    public void setSelectedMonth(int month) {
        monthWv.setSelectedItemPosition(month - 1);
    }

    public int getSelectedDay() {
        Integer d = dayWv.getSelectedItemData();
        return d == null ? 1 : d;
    }

    public void setSelectedDay(int day) {
        dayWv.setSelectedItemPosition(day - 1);
    }

    /** The selected date as "yyyy-MM-dd". */
    public String getSelectedDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(getSelectedDateValue());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setYearRange(int start, int end) {
        int year = getSelectedYear();
        startYear = start;
        endYear = Math.max(start, end);
        fillYears();
        yearWv.setSelectedItemPosition(Math.max(0, Math.min(year, endYear) - startYear));
    }

    public Date getMaxDate() {
        return maxDate == null ? null : maxDate.getTime();
    }

    public void setMaxDate(Calendar max) {
        maxDate = (Calendar) max.clone();
        clampToRange();
    }

    public void setMaxDate(Date max) {
        Calendar c = Calendar.getInstance();
        c.setTime(max);
        setMaxDate(c);
    }

    public Date getMinDate() {
        return minDate == null ? null : minDate.getTime();
    }

    public void setMinDate(Calendar min) {
        minDate = (Calendar) min.clone();
        clampToRange();
    }

    public void setMinDate(Date min) {
        Calendar c = Calendar.getInstance();
        c.setTime(min);
        setMinDate(c);
    }

    // ---- parts ----

    public WheelView<Integer> getYearWv() {
        return yearWv;
    }

    public WheelView<Integer> getMonthWv() {
        return monthWv;
    }

    public WheelView<Integer> getDayWv() {
        return dayWv;
    }

    public TextView getYearTv() {
        return yearTv;
    }

    public TextView getMonthTv() {
        return monthTv;
    }

    public TextView getDayTv() {
        return dayTv;
    }

    public void hideYearItem() {
        yearWv.setVisibility(GONE);
        yearTv.setVisibility(GONE);
    }

    public void hideMonthItem() {
        monthWv.setVisibility(GONE);
        monthTv.setVisibility(GONE);
    }

    public void showMonthItem() {
        monthWv.setVisibility(VISIBLE);
        monthTv.setVisibility(VISIBLE);
    }

    public void hideDayItem() {
        dayWv.setVisibility(GONE);
        dayTv.setVisibility(GONE);
    }

    public void showDayItem() {
        dayWv.setVisibility(VISIBLE);
        dayTv.setVisibility(VISIBLE);
    }

    // ---- look, applied to all three wheels ----

    private WheelView<?>[] wheels() {
        return new WheelView<?>[]{yearWv, monthWv, dayWv};
    }

    public void setTextSize(float textSize) {
        for (WheelView<?> w : wheels()) w.setTextSize(textSize);
    }

    public void setTextSize(int textSize) {
        setTextSize((float) textSize);
    }

    public void setTextSize(float textSize, boolean isSp) {
        for (WheelView<?> w : wheels()) w.setTextSize(textSize, isSp);
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    /** Label size in sp. */
    public void setLabelTextSize(float textSize) {
        setLabelTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setLabelTextSize(int unit, float textSize) {
        labelTextSize = textSize;
        for (TextView tv : new TextView[]{yearTv, monthTv, dayTv}) tv.setTextSize(unit, textSize);
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
        for (TextView tv : new TextView[]{yearTv, monthTv, dayTv}) tv.setTextColor(color);
    }

    public int getLabelTextColorRes() {
        return labelTextColorRes;
    }

    public void setLabelTextColorRes(int colorRes) {
        labelTextColorRes = colorRes;
        setLabelTextColor(getContext().getColor(colorRes));
    }

    public int getNormalItemTextColor() {
        return yearWv.getNormalItemTextColor();
    }

    public void setNormalItemTextColor(int color) {
        for (WheelView<?> w : wheels()) w.setNormalItemTextColor(color);
    }

    public int getNormalItemTextColorRes() {
        return yearWv.getNormalItemTextColorRes();
    }

    public void setNormalItemTextColorRes(int colorRes) {
        for (WheelView<?> w : wheels()) w.setNormalItemTextColorRes(colorRes);
    }

    public int getSelectedItemTextColor() {
        return yearWv.getSelectedItemTextColor();
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelView<?> w : wheels()) w.setSelectedItemTextColor(color);
    }

    public int getSelectedItemTextColorRes() {
        return yearWv.getSelectedItemTextColorRes();
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        for (WheelView<?> w : wheels()) w.setSelectedItemTextColorRes(colorRes);
    }

    public void setLineSpacing(float lineSpacing) {
        for (WheelView<?> w : wheels()) w.setLineSpacing(lineSpacing);
    }

    public int getVisibleItems() {
        return yearWv.getVisibleItems();
    }

    public void setVisibleItems(int visibleItems) {
        for (WheelView<?> w : wheels()) w.setVisibleItems(visibleItems);
    }

    public boolean isAutoFitTextSize() {
        return yearWv.isAutoFitTextSize();
    }

    public void setAutoFitTextSize(boolean autoFit) {
        for (WheelView<?> w : wheels()) w.setAutoFitTextSize(autoFit);
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        for (WheelView<?> w : wheels()) w.setTextBoundaryMargin(margin, isDp);
    }

    public boolean getCurved() {
        return yearWv.isCurved();
    }

    public void setCurved(boolean curved) {
        for (WheelView<?> w : wheels()) w.setCurved(curved);
    }
}
