package com.seltenix.widget.wheelview;

/**
 * Told each time the item at the centre of a WheelView changes, while it is dragged or flung and
 * when setCurrentItem picks another item.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
