/*
 * Stock page for state 3, sold out; the base class does all loading and display, and this subclass
 * only returns that state.
 */
package com.seltenix.fragment;

/**
 * 现货交易：售空的库存商品
 */
public class TradingCenterShoukongFragment extends TradingCenterStockFragment {

    /**
     * Builds the arguments with the base class's static helper.
     */
    public static TradingCenterShoukongFragment newInstance(String param1, String param2) {
        TradingCenterShoukongFragment fragment = new TradingCenterShoukongFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    int stockState() {
        return 3;
    }
}
