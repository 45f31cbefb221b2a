/*
 * Lets a WheelView list Address entries by their getText() value rather than the base class's
 * String.valueOf.
 */
package com.seltenix.widget.wheelview;

import android.content.Context;

import com.seltenix.entity.Address;

import java.util.List;

/**
 * Shows the provinces of area.json by name.
 */
public class ArrayWheelAdapter_Province extends ArrayWheelAdapter<Address> {

    public ArrayWheelAdapter_Province(Context context, List<Address> items) {
        super(context, items);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out of range gives null, which WheelView skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index).getText();
    }
}
