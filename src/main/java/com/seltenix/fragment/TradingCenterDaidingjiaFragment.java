/*
 * Stock page for state 1, awaiting pricing; it is the only state for which the base class shows
 * the pricing button on each row.
 */
package com.seltenix.fragment;

/**
 * 现货交易：待定价的库存商品
 */
public class TradingCenterDaidingjiaFragment extends TradingCenterStockFragment {

    /**
     * Builds the arguments with the base class's static helper.
     */
    public static TradingCenterDaidingjiaFragment newInstance(String param1, String param2) {
        TradingCenterDaidingjiaFragment fragment = new TradingCenterDaidingjiaFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    int stockState() {
        return 1;
    }
}
