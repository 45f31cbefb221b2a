/*
 * Shows three sideways-scrolling rows of picture or video items for one identifier, all filled
 * from a single TypeList request. onCreate runs initView before initData, and the order matters.
 * initView binds the views, attaches an adapter per row, makes each row horizontal and reads the
 * identifier extra, and initData then posts that identifier. The response's type groups are
 * assigned by index to yingjian_list, ruanjian_list and guanli_list, and the matching adapters are
 * notified. Each cell shows either a tappable image that opens a full-screen pager over that row's
 * pictures, or an inline video that starts playing as soon as it is bound.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltenix.base.BaseActivity;
import com.seltenix.entity.QiYeXinYongModel;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

public class YinNaiLianRenZhengActivity extends BaseActivity {

    /**
     * Sent as the Identifier form field of the TypeList request. It is set in initView, so
     * initData must run after initView.
     */
    private String identifier;
    private RecyclerView myingjian_gridview;//硬件列表
    private MyRecyclerAdapter yjgrid_adapter;//硬件适配器
    private RecyclerView mruanjian_gridview;//软件列表
    private MyRuanjianRecyclerAdapter rjgrid_adapter;//软件适配器
    private RecyclerView mguanlijian_gridview;//管理列表
    private MyGuanliRecyclerAdapter glgrid_adapter;//管理适配器
    private TextView mzonghepingjia;//综合评价
    private ImageView mimg_back;//返回图标
    /**
     * These lists start empty, so every row reports zero items until the response arrives.
     * initData replaces these references instead of filling them, and the adapters see the new
     * lists because they read these fields directly.
     */
    private List<QiYeXinYongModel> yingjian_list = new ArrayList<QiYeXinYongModel>();
    private List<QiYeXinYongModel> ruanjian_list = new ArrayList<QiYeXinYongModel>();
    private List<QiYeXinYongModel> guanli_list = new ArrayList<QiYeXinYongModel>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_nai_lian_ren_zheng);
        // initView must come first: it creates the adapters that the response callback notifies
        // and sets the identifier that the request sends.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapters recycles every holder, which releases its video player.
        myingjian_gridview.setAdapter(null);
        mruanjian_gridview.setAdapter(null);
        mguanlijian_gridview.setAdapter(null);
        super.onDestroy();
    }

    /**
     * 设置硬件横向列表
     */
    private void setYingJianGridView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((getResources().getDisplayMetrics().widthPixels - QiYeXinYongDetailActivity.dip2px(this, 5)) / 4.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        // The horizontal orientation makes the RecyclerView lay its items out as one row that
        // scrolls sideways.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myingjian_gridview.setLayoutManager(mLayoutManager);
        // Replaces the adapter attached in initView with a fresh one over the same field, and only
        // this later instance stays on the view. The same happens in the two methods below.
        yjgrid_adapter = new MyRecyclerAdapter(yingjian_list);
        myingjian_gridview.setAdapter(yjgrid_adapter);
    }

    /**
     * 设置软件横向列表
     */
    private void setRuanJianGridView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((getResources().getDisplayMetrics().widthPixels - QiYeXinYongDetailActivity.dip2px(this, 5)) / 4.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mruanjian_gridview.setLayoutManager(mLayoutManager);
        rjgrid_adapter = new MyRuanjianRecyclerAdapter(ruanjian_list);
        mruanjian_gridview.setAdapter(rjgrid_adapter);
    }

    /**
     * 设置管理横向列表
     */
    private void setGuanLiGridView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((getResources().getDisplayMetrics().widthPixels - QiYeXinYongDetailActivity.dip2px(this, 5)) / 4.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mguanlijian_gridview.setLayoutManager(mLayoutManager);
        glgrid_adapter = new MyGuanliRecyclerAdapter(guanli_list);
        mguanlijian_gridview.setAdapter(glgrid_adapter);
    }

    @Override
    protected void initView() {
        myingjian_gridview = (RecyclerView) findViewById(R.id.yingjian_gridview);
        // Adapters attached here are replaced by the set...GridView calls at the end of this
        // method, which also supply the layout managers.
        yjgrid_adapter = new MyRecyclerAdapter(yingjian_list);
        myingjian_gridview.setAdapter(yjgrid_adapter);
        mruanjian_gridview = (RecyclerView) findViewById(R.id.ruanjian_grid);
        rjgrid_adapter = new MyRuanjianRecyclerAdapter(ruanjian_list);
        mruanjian_gridview.setAdapter(rjgrid_adapter);
        mguanlijian_gridview = (RecyclerView) findViewById(R.id.guanli_grid);
        glgrid_adapter = new MyGuanliRecyclerAdapter(guanli_list);
        mguanlijian_gridview.setAdapter(glgrid_adapter);
        mzonghepingjia = (TextView) findViewById(R.id.tv_zonghepingjia);
        mimg_back = (ImageView) findViewById(R.id.img_back);
        mimg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only closes the screen, and onDestroy then detaches the three
                // adapters.
                finish();
            }
        });
        setYingJianGridView();
        setRuanJianGridView();
        setGuanLiGridView();
        // Concatenating with an empty string turns a missing extra into the four-letter text
        // "null" rather than a null reference, so the request always carries some value.
        identifier = "" + getIntent().getStringExtra("identifier");
    }

    @Override
    protected void initData() {
        Map<String, String> datas = new ArrayMap<>();
        // The identifier is the only parameter of the request.
        datas.put("Identifier", identifier);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TypeList", datas, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errCode, String errMsg, String data, String token) {
                // Only a successful call with non-empty data is parsed. Otherwise the rows and the
                // evaluation text stay as they were.
                if (isSuccess && !data.isEmpty()) {
                    QiYeXinYongModel bean = JSON.parseObject(data, QiYeXinYongModel.class);
                    int mSize = bean.getTypeList().size();
                    // The number of type groups decides how many rows are filled, in order: 1
                    // fills the first row, 2 the first two, 3 all three. Any other count, such as
                    // 0 or 4, matches no case and leaves all three lists untouched.
                    switch (mSize) {
                        case 1:
                            // The field is reassigned, not filled. notifyDataSetChanged shows the
                            // new items only because the adapter reads yingjian_list itself on
                            // each count and bind.
                            yingjian_list = bean.getTypeList().get(0).getDetailList();
                            yjgrid_adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            yingjian_list = bean.getTypeList().get(0).getDetailList();
                            yjgrid_adapter.notifyDataSetChanged();

                            ruanjian_list = bean.getTypeList().get(1).getDetailList();
                            rjgrid_adapter.notifyDataSetChanged();
                            break;
                        case 3:
                            yingjian_list = bean.getTypeList().get(0).getDetailList();
                            yjgrid_adapter.notifyDataSetChanged();

                            ruanjian_list = bean.getTypeList().get(1).getDetailList();
                            rjgrid_adapter.notifyDataSetChanged();

                            guanli_list = bean.getTypeList().get(2).getDetailList();
                            glgrid_adapter.notifyDataSetChanged();
                            break;
                    }
                    // The evaluation text is set whenever at least one group came back. With 4 or
                    // more groups it therefore appears even though no row was filled.
                    if (bean.getTypeList().size() > 0) {
                        mzonghepingjia.setText(bean.getEvaluation());
                    }
                }
            }
        });

    }


    /**
     * 硬件适配器
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        private List<QiYeXinYongModel> mBookList;

        public MyRecyclerAdapter(List<QiYeXinYongModel> bookList) {
            mBookList = bookList;
        }

        @Override
        public MyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            // All three adapters inflate the same item layout, which holds both an image and a
            // video player. Each bind shows one of them and hides the other.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_xinyong_video, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyRecyclerAdapter.ViewHolder holder, final int position) {
            // Guards binding against an empty yingjian_list. Because getItemCount returns this
            // same size, RecyclerView does not normally bind while it is zero.
            if (yingjian_list.size() > 0) {
                // A null video URL selects the picture branch. Any non-null value, even an empty
                // string, is treated as a video.
                if (yingjian_list.get(position).getNvc_video_url() == null) {
                    holder.bookImage.setVisibility(View.VISIBLE);
                    holder.videoview.setVisibility(View.GONE);
                    // A recycled holder may still own a player from an earlier video item, so the
                    // player is released before this cell shows a picture.
                    holder.videoview.release();
                    if (yingjian_list.size() > 0) {
                        // The image loader singleton is given a default configuration from the
                        // application context before each display. The image URL is CommonURL
                        // followed by the item's picture path.
                        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
                        ImageLoader.getInstance().init(config);
                        ImageLoader.getInstance().displayImage(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_pic_url(), holder.bookImage);
                    }
                    // Collects one picture URL for every item, video items included, so an index
                    // in datas matches an adapter position. For example, with 4 items, tapping
                    // position 2 opens the pager on the third of 4 URLs.
                    final ArrayList<String> datas = new ArrayList<>();
                    for (int i = 0; i < yingjian_list.size(); i++) {
                        datas.add(BaseConstants.CommonURL + yingjian_list.get(i).getNvc_pic_url());//获取地址
                    }
                    // The listener captures position and datas at bind time. A later rebind sets a
                    // new listener, which keeps both in step with the current list.
                    holder.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureConfig pictureConfig = new PictureConfig.Builder().
                                    setListData(datas). //图片资源
                                    setPosition(position). //图片下标（从第position张图片开始浏览）
                                    setDownloadPath(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_pic_url()). //下载地址
                                    setIsShowNumber(true). //是否显示数字下标
                                    needDownload(true). //是否需要下载功能
                                    setPlacrHolder(R.mipmap.icon).
                                    build();
                            ImagePagerActivity.startActivity(YinNaiLianRenZhengActivity.this, pictureConfig);//启动
                        }
                    });
                } else {
                    // Video branch: the picture is hidden and the player is shown in the same
                    // cell.
                    holder.bookImage.setVisibility(View.GONE);
                    holder.videoview.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, so it always refers to this holder's own
                    // player.
                    holder.videoview.setPlayListener(new PlayListener() {
                        @Override
                        public void onEvent(int what, Integer... extra) {

                        }

                        @Override
                        public void onStatus(int status) {
                            // 播放完成时退出全屏
                            if (status == 5)
                                holder.videoview.quitWindowFullscreen();
                        }

                        @Override
                        public void onMode(int mode) {

                        }
                    });
                    holder.videoview.enterFullMode = 3;
                    // Playback starts immediately after setUp, so every video cell begins playing
                    // as soon as RecyclerView binds it while scrolling. The URL is CommonURL
                    // followed by the item's video path.
                    holder.videoview.setUp(BaseConstants.CommonURL + yingjian_list.get(position).getNvc_video_url());
                    holder.videoview.play();
                }
            }

        }


        @Override
        public int getItemCount() {
            // Reads the activity field, so after initData reassigns it and notifies, the count
            // follows the new list.
            return yingjian_list.size();
        }

        @Override
        public void onViewRecycled(MyRecyclerAdapter.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Releases the player whenever a holder goes back to the pool, so a cell scrolled off
            // screen does not keep playing.
            holder.videoview.release();
        }

        /**
         * Holds the two alternative views of the shared item layout, which are looked up once for
         * each inflated view.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView bookImage;
            DemoQSVideoView videoview;

            public ViewHolder(View itemView) {
                super(itemView);
                bookImage = (ImageView) itemView.findViewById(R.id.img_image);
                videoview = (DemoQSVideoView) itemView.findViewById(R.id.qs_videoview);
            }
        }
    }

    /**
     * 软件适配器
     */
    public class MyRuanjianRecyclerAdapter extends RecyclerView.Adapter<MyRuanjianRecyclerAdapter.ViewHolder> {
        private List<QiYeXinYongModel> mBookList;

        public MyRuanjianRecyclerAdapter(List<QiYeXinYongModel> bookList) {
            mBookList = bookList;
        }

        @Override
        public MyRuanjianRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_xinyong_video, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyRuanjianRecyclerAdapter.ViewHolder holder, final int position) {
            // Follows the same flow as the first row but reads ruanjian_list, which holds the
            // second type group of the response and stays empty when only one group came back.
            if (ruanjian_list.size() > 0) {
                if (ruanjian_list.get(position).getNvc_video_url() == null) {
                    holder.bookImage.setVisibility(View.VISIBLE);
                    holder.videoview.setVisibility(View.GONE);
                    // Releases any player left from an earlier video item before this recycled
                    // holder shows a picture.
                    holder.videoview.release();
                    if (ruanjian_list.size() > 0) {
                        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
                        ImageLoader.getInstance().init(config);
                        ImageLoader.getInstance().displayImage(BaseConstants.CommonURL + ruanjian_list.get(position).getNvc_pic_url(), holder.bookImage);
                    }
                    // One URL per item in ruanjian_list, in list order, so the tapped position is
                    // also the pager's starting index.
                    final ArrayList<String> datas = new ArrayList<>();
                    for (int i = 0; i < ruanjian_list.size(); i++) {
                        datas.add(BaseConstants.CommonURL + ruanjian_list.get(i).getNvc_pic_url());//获取地址
                    }
                    holder.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the pager on this row's pictures, starting at the tapped
                            // index. The download path is the tapped item's own picture URL.
                            PictureConfig pictureConfig = new PictureConfig.Builder().
                                    setListData(datas). //图片资源
                                    setPosition(position). //图片下标（从第position张图片开始浏览）
                                    setDownloadPath(BaseConstants.CommonURL + ruanjian_list.get(position).getNvc_pic_url()). //下载地址
                                    setIsShowNumber(true). //是否显示数字下标
                                    needDownload(true). //是否需要下载功能
                                    setPlacrHolder(R.mipmap.icon).
                                    build();
                            ImagePagerActivity.startActivity(YinNaiLianRenZhengActivity.this, pictureConfig);//启动
                        }
                    });
                } else {
                    holder.bookImage.setVisibility(View.GONE);
                    holder.videoview.setVisibility(View.VISIBLE);
                    // The listener is bound to this holder and reacts only to the status handled
                    // inside it.
                    holder.videoview.setPlayListener(new PlayListener() {
                        @Override
                        public void onEvent(int what, Integer... extra) {

                        }

                        @Override
                        public void onStatus(int status) {
                            // 播放完成时退出全屏
                            if (status == 5)
                                holder.videoview.quitWindowFullscreen();
                        }

                        @Override
                        public void onMode(int mode) {

                        }
                    });
                    holder.videoview.enterFullMode = 3;
                    // The video starts as soon as the cell binds, and onViewRecycled below
                    // releases it again.
                    holder.videoview.setUp(BaseConstants.CommonURL + ruanjian_list.get(position).getNvc_video_url());
                    holder.videoview.play();
                }
            }


        }


        @Override
        public int getItemCount() {
            // Tracks the ruanjian_list field itself, so it stays zero until a response with at
            // least two groups arrives.
            return ruanjian_list.size();
        }

        @Override
        public void onViewRecycled(MyRuanjianRecyclerAdapter.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Stops and frees the player of a software-row cell once it leaves the screen.
            holder.videoview.release();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView bookImage;
            DemoQSVideoView videoview;

            public ViewHolder(View itemView) {
                super(itemView);
                bookImage = (ImageView) itemView.findViewById(R.id.img_image);
                videoview = (DemoQSVideoView) itemView.findViewById(R.id.qs_videoview);
            }
        }
    }

    /**
     * 管理适配器
     */
    public class MyGuanliRecyclerAdapter extends RecyclerView.Adapter<MyGuanliRecyclerAdapter.ViewHolder> {
        private List<QiYeXinYongModel> mBookList;

        public MyGuanliRecyclerAdapter(List<QiYeXinYongModel> bookList) {
            mBookList = bookList;
        }

        @Override
        public MyGuanliRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_xinyong_video, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyGuanliRecyclerAdapter.ViewHolder holder, final int position) {
            // Third row: reads guanli_list, which is filled only when the response has exactly
            // three type groups.
            if (guanli_list.size() > 0) {
                if (guanli_list.get(position).getNvc_video_url() == null) {
                    holder.bookImage.setVisibility(View.VISIBLE);
                    holder.videoview.setVisibility(View.GONE);
                    // Releases a player this holder may still hold from a previous video binding
                    // before the picture is shown.
                    holder.videoview.release();
                    if (guanli_list.size() > 0) {
                        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
                        ImageLoader.getInstance().init(config);
                        ImageLoader.getInstance().displayImage(BaseConstants.CommonURL + guanli_list.get(position).getNvc_pic_url(), holder.bookImage);
                    }
                    // Rebuilt on every bind from the whole guanli_list, so a tap always sees the
                    // list as it was when the cell was last bound.
                    final ArrayList<String> datas = new ArrayList<>();
                    for (int i = 0; i < guanli_list.size(); i++) {
                        datas.add(BaseConstants.CommonURL + guanli_list.get(i).getNvc_pic_url());//获取地址
                    }
                    holder.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the viewer at the tapped index within this row's picture
                            // list, with numbering, download and a placeholder icon enabled.
                            PictureConfig pictureConfig = new PictureConfig.Builder().
                                    setListData(datas). //图片资源
                                    setPosition(position). //图片下标（从第position张图片开始浏览）
                                    setDownloadPath(BaseConstants.CommonURL + guanli_list.get(position).getNvc_pic_url()). //下载地址
                                    setIsShowNumber(true). //是否显示数字下标
                                    needDownload(true). //是否需要下载功能
                                    setPlacrHolder(R.mipmap.icon).
                                    build();
                            ImagePagerActivity.startActivity(YinNaiLianRenZhengActivity.this,pictureConfig );//启动
                        }
                    });
                } else {
                    holder.bookImage.setVisibility(View.GONE);
                    holder.videoview.setVisibility(View.VISIBLE);
                    // Set anew on each bind so that the completion handling targets this holder's
                    // player and not one from an earlier binding.
                    holder.videoview.setPlayListener(new PlayListener() {
                        @Override
                        public void onEvent(int what, Integer... extra) {

                        }

                        @Override
                        public void onStatus(int status) {
                            // 播放完成时退出全屏
                            if (status == 5)
                                holder.videoview.quitWindowFullscreen();
                        }

                        @Override
                        public void onMode(int mode) {

                        }
                    });
                    holder.videoview.enterFullMode = 3;
                    // The video URL is built the same way as the picture URL: CommonURL followed
                    // by the item's stored path, and playback begins right away.
                    holder.videoview.setUp(BaseConstants.CommonURL + guanli_list.get(position).getNvc_video_url());
                    holder.videoview.play();
                }
            }

        }


        @Override
        public int getItemCount() {
            // Returns the current size of guanli_list, which is zero for responses with fewer than
            // three groups.
            return guanli_list.size();
        }

        @Override
        public void onViewRecycled(MyGuanliRecyclerAdapter.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Frees the player when the holder is recycled. onDestroy relies on this when it
            // detaches the adapter.
            holder.videoview.release();
        }

        /**
         * Same pair of views as the other rows' holders, looked up from the shared item layout.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView bookImage;
            DemoQSVideoView videoview;

            public ViewHolder(View itemView) {
                super(itemView);
                bookImage = (ImageView) itemView.findViewById(R.id.img_image);
                videoview = (DemoQSVideoView) itemView.findViewById(R.id.qs_videoview);
            }
        }
    }
}
