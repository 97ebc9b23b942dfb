// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry serves.
// A bottom dialog with up to three linked wheels: the second lists the children of the first's
// choice and the third those of the second's; the submit button reports the three positions.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final WheelView<String> wheel1;
    private final WheelView<String> wheel2;
    private final WheelView<String> wheel3;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2 = Collections.emptyList();
    private List<List<List<T>>> options3 = Collections.emptyList();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(builder.cancelText, builder.cancelColor);
        TextView title = new TextView(builder.context);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(builder.submitText, builder.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(builder.context);
        wheel1 = wheel();
        wheel2 = wheel();
        wheel3 = wheel();
        for (View w : new View[]{wheel1, wheel2, wheel3}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels);
        dialog.setContentView(root);

        wheel1.setOnItemSelectedListener((w, data, position) -> fillSecond(position, 0, 0));
        wheel2.setOnItemSelectedListener((w, data, position) -> fillThird(wheel1.getSelectedItemPosition(), position, 0));
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            // The fourth argument here is the submit button. In the library it is the view that
            // was passed to show(View), or null after a plain show().
            builder.listener.onOptionsSelect(wheel1.getSelectedItemPosition(),
                    wheel2.getSelectedItemPosition(), wheel3.getSelectedItemPosition(), v);
            dialog.dismiss();
        });
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(builder.context);
        tv.setText(text);
        tv.setTextColor(color);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    private WheelView<String> wheel() {
        WheelView<String> w = new WheelView<>(builder.context);
        w.setTextSize(builder.contentTextSize, true);
        w.setSelectedItemTextColor(builder.textColorCenter);
        w.setVisibleItems(builder.itemVisibleCount);
        w.setLineSpacing(builder.contentTextSize * (builder.lineSpacingMultiplier - 1f) / 2f, true);
        return w;
    }

    private static String text(Object item) {
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        return String.valueOf(item);
    }

    private static <E> List<String> texts(List<E> items) {
        List<String> out = new ArrayList<>();
        if (items != null) for (E e : items) out.add(text(e));
        return out;
    }

    private void fillSecond(int o1, int o2, int o3) {
        wheel2.setData(texts(o1 < options2.size() ? options2.get(o1) : null));
        wheel2.setSelectedItemPosition(o2);
        fillThird(o1, wheel2.getSelectedItemPosition(), o3);
    }

    private void fillThird(int o1, int o2, int o3) {
        List<List<T>> level = o1 < options3.size() ? options3.get(o1) : null;
        wheel3.setData(texts(level != null && o2 < level.size() ? level.get(o2) : null));
        wheel3.setSelectedItemPosition(o3);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items == null ? Collections.emptyList() : options1Items;
        options2 = options2Items == null ? Collections.emptyList() : options2Items;
        options3 = options3Items == null ? Collections.emptyList() : options3Items;
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wheel1.setData(texts(options1));
        fillSecond(wheel1.getSelectedItemPosition(), 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setSelectedItemPosition(option1);
        fillSecond(wheel1.getSelectedItemPosition(), option2, option3);
    }

    /**
     * This stub always shows a Dialog pinned to the bottom of the screen. The library, unless it
     * is built as a dialog, instead lays the picker over the activity's own view.
     */
    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
