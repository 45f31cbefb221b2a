/*
 * Same as TradingCenterTingshouFragment except that stockState returns 2 instead of 4; newInstance
 * fills its arguments through the same inherited arguments helper.
 */
package com.seltenix.fragment;

/**
 * 现货交易：在售的库存商品
 */
public class TradingCenterZaishouFragment extends TradingCenterStockFragment {

    public static TradingCenterZaishouFragment newInstance(String param1, String param2) {
        TradingCenterZaishouFragment fragment = new TradingCenterZaishouFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    int stockState() {
        return 2;
    }
}
