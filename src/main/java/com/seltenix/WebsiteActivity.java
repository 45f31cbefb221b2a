/*
 * Shows a company's site as tabbed fragments: one ExchangesFragment reused by three tabs and one
 * CompanyInfoFragment for the company tab. Launch extras decide the mode. For purchasing users the
 * bottom bar is hidden and only company info is shown. Otherwise four tabs switch content through
 * switchContent, which hides and shows fragments instead of replacing them. The tab number is kept
 * both here and in the exchange fragment's public index field, which tells later clicks whether
 * company info is currently on screen.
 */
package com.seltenix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.CompanyInfoFragment;
import com.seltenix.fragment.ExchangesFragment;
import com.seltenix.utils.Timber;

import java.util.ArrayList;

/**
 * 企业网站界面
 */
public class WebsiteActivity extends BaseActivity {
    private LinearLayout mLlBottom;
    private TextView mTvJiaoyizhongxin;
    private TextView mTvGongsixinxi,mTvjingjia,mTvlianhe;
    /**
     * Fixed order: position 0 is the exchange fragment and position 1 is company info, and the
     * click handlers rely on these positions.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentManager fm;
    private int i_supplier_id;
    /**
     * Kept as a field so the tab handlers can pass the supplier id and tab number to the same
     * instance.
     */
    private ExchangesFragment exchangeF;
    private int index;//点击的索引
    private boolean isCaigou;
    private String companyname;
    private String House;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Two launch forms. When a type extra is present, the role comes from a usertype string
        // extra, where only "1" means purchasing, and House is not read. Otherwise the role comes
        // from a boolean isCaigou extra and House is read.
        if(getIntent().getStringExtra("type") != null){
            i_supplier_id = getIntent().getIntExtra("i_supplier_id", 0);
            companyname = getIntent().getStringExtra("companyname");
            if(getIntent().getStringExtra("usertype").toString().equals("1")){
                isCaigou = true;
            }else {
                isCaigou = false;
            }

        }else {
            isCaigou = getIntent().getBooleanExtra("isCaigou", false);
            i_supplier_id = getIntent().getIntExtra("i_supplier_id", 0);
            companyname = getIntent().getStringExtra("companyname");
            House = getIntent().getStringExtra("House");
        }

        tv_title.setText(companyname);

        mTvJiaoyizhongxin = (TextView) findViewById(R.id.tv_jiaoyizhongxin);
        mTvGongsixinxi = (TextView) findViewById(R.id.tv_gongsixinxi);
        mTvjingjia = (TextView) findViewById(R.id.tv_jingjiacaigou);
        mTvlianhe = (TextView) findViewById(R.id.tv_lianhecaigou);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        fm = getSupportFragmentManager();
        // index is still 0 here, so the exchange fragment starts on tab 0.
        exchangeF = ExchangesFragment.newInstance(i_supplier_id+"",House,index+"");
        fragments.add(exchangeF);
        fragments.add(CompanyInfoFragment.newInstance(i_supplier_id + "",House));
        // Purchasing users get company info only, and no tab listeners are attached.
        if (isCaigou) {
            mLlBottom.setVisibility(View.GONE);
            fm.beginTransaction().replace(R.id.content, fragments.get(1)).commit();
        } else {
            setDefaultFragment();
            mTvJiaoyizhongxin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("打印：" + index);
                    // Clicking the tab that is already active does nothing, so tabs 0 and 1 act
                    // only on a change.
                    if(index != 0){
                        index = 0;
                        mTvJiaoyizhongxin.setTextColor(getResources().getColor(R.color.colorRed));
                        mTvGongsixinxi.setTextColor(getResources().getColor(R.color.colorDark));
                        mTvlianhe.setTextColor(getResources().getColor(R.color.colorDark));
                        mTvjingjia.setTextColor(getResources().getColor(R.color.colorDark));
                        // exchangeF.index is 1 only after the company tab has set it, which means
                        // company info is in front. The exchange fragment is therefore brought
                        // back before it receives the supplier id and tab number.
                        if (exchangeF.index == 1) {
                            switchContent(fragments.get(1), fragments.get(0));
                        }
                        exchangeF.getId(i_supplier_id);
                        exchangeF.getIndex(index);
                    }


                }
            });
            mTvGongsixinxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("打印：" + index);
                    if(index != 1){
                        index = 1 ;
                        mTvJiaoyizhongxin.setTextColor(getResources().getColor(R.color.colorDark));
                        mTvGongsixinxi.setTextColor(getResources().getColor(R.color.colorRed));
                        mTvlianhe.setTextColor(getResources().getColor(R.color.colorDark));
                        mTvjingjia.setTextColor(getResources().getColor(R.color.colorDark));
                        switchContent(fragments.get(0), fragments.get(1));
                        // Marks company info as showing, for the checks in the other tab handlers.
                        exchangeF.index = index;
                    }


                }
            });


            mTvjingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike tabs 0 and 1 there is no guard, so clicking this tab again re-sends
                    // the id and tab number.
                    index = 2;
                    mTvJiaoyizhongxin.setTextColor(getResources().getColor(R.color.colorDark));
                    mTvGongsixinxi.setTextColor(getResources().getColor(R.color.colorDark));
                    mTvlianhe.setTextColor(getResources().getColor(R.color.colorDark));
                    mTvjingjia.setTextColor(getResources().getColor(R.color.colorRed));
                    if (exchangeF.index == 1) {
                        switchContent(fragments.get(1), fragments.get(0));
                    }
                    exchangeF.getId(i_supplier_id);
                    exchangeF.getIndex(index);
                    

                }
            });

            mTvlianhe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = 3;
                    mTvJiaoyizhongxin.setTextColor(getResources().getColor(R.color.colorDark));
                    mTvGongsixinxi.setTextColor(getResources().getColor(R.color.colorDark));
                    mTvlianhe.setTextColor(getResources().getColor(R.color.colorRed));
                    mTvjingjia.setTextColor(getResources().getColor(R.color.colorDark));
                    if (exchangeF.index == 1) {
                        switchContent(fragments.get(1), fragments.get(0));
                    }
                    exchangeF.getId(i_supplier_id);
                    exchangeF.getIndex(index);
                    

                }
            });

        }
    }

    //初始化fragment
    private void setDefaultFragment() {
        // Uses replace for the first fragment only; later switches go through switchContent.
        fm.beginTransaction().replace(R.id.content, fragments.get(0)).commit();
    }

    /**
     * Hides from and shows to, adding to on its first use. Both fragments stay in the container,
     * so each keeps its state while the user switches tabs.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = fm.beginTransaction();
        //判断需要切换的fragment是否已经被添加过
        if (!to.isAdded()) {
            //没有添加过时，需要将from隐藏，将to添加到FragmentTransaction中
            transaction.hide(from).add(R.id.content, to).commit();//提交事务
        } else {//已经添加过，只需要将from隐藏，在显示出to即可！
            transaction.hide(from).show(to).commit();
        }
    }
}
