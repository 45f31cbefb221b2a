/*
 * Lets a WheelView list the cities of one province by each entry's getText() value.
 */
package com.seltenix.widget.wheelview;

import android.content.Context;

import com.seltenix.entity.Address;

import java.util.List;

/**
 * Shows the cities of one province of area.json by name.
 */
public class ArrayWheelAdapter_City extends ArrayWheelAdapter<Address.ChildrenBeanX> {

    public ArrayWheelAdapter_City(Context context, List<Address.ChildrenBeanX> items) {
        super(context, items);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out of range gives null instead of throwing; WheelView leaves null rows out.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index).getText();
    }
}
