package com.seltenix.widget.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Supplies the items of a WheelView from a list. Each item is shown as its String value; the
 * subclasses for the address levels show the name of each entry instead.
 */
public class ArrayWheelAdapter<T> {

    protected Context context;
    protected List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items.get(index);
        return item == null ? "" : String.valueOf(item);
    }
}
