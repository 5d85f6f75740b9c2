/*
 * Stand-in for AndroidPicker (not served): picks one of a list of texts.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OptionPicker extends WheelPicker {
    private final String[] items;
    private OnOptionPickListener listener;
    private int selected;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items == null ? new String[0] : items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    /** Opens the list at this item, when it is one of the choices. */
    public void setSelectedItem(String item) {
        selected = Math.max(0, java.util.Arrays.asList(items).indexOf(item));
    }

    @Override
    protected View makeContentView() {
        ListView list = new ListView(activity);
        list.setTag("options");
        // A plain list stands in for AndroidPicker's wheel, and tapping a row picks it at once.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setSelection(selected);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onOptionPicked(position, items[position]);
            }
        });
        return list;
    }

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }
}
