/*
 * Lets a WheelView list the areas of one city by each entry's own getText() value.
 */
package com.seltenix.widget.wheelview;

import android.content.Context;

import com.seltenix.entity.Address;

import java.util.List;

/**
 * Shows the areas of one city of area.json by name.
 */
public class ArrayWheelAdapter_Area extends ArrayWheelAdapter<Address.ChildrenBeanX.ChildrenBean> {

    public ArrayWheelAdapter_Area(Context context, List<Address.ChildrenBeanX.ChildrenBean> items) {
        super(context, items);
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null, which WheelView skips when measuring and drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return items.get(index).getText();
    }
}
