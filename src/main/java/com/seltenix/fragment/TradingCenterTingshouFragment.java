/*
 * Differs from TradingCenterZaishouFragment only in stockState, 4 here against 2 there; both build
 * their arguments with the base class's arguments(param1, param2).
 */
package com.seltenix.fragment;

/**
 * 现货交易：停售的库存商品
 */
public class TradingCenterTingshouFragment extends TradingCenterStockFragment {

    public static TradingCenterTingshouFragment newInstance(String param1, String param2) {
        TradingCenterTingshouFragment fragment = new TradingCenterTingshouFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    int stockState() {
        return 4;
    }
}
