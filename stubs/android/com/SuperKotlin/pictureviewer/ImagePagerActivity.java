// Stand-in for the PictureViewer library (com.SuperKotlin.pictureviewer): full-screen viewer that
// pages the PictureConfig's image URLs in a support ViewPager of ImageViews loaded with Glide,
// starting at the configured position, with an optional "n/total" label and an optional button
// that saves the picture at the download path through android.app.DownloadManager. A tap on a
// picture closes the viewer. Views are built in code.
package com.SuperKotlin.pictureviewer;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {

    private static final String EXTRA_LIST = "pictureviewer.list";
    private static final String EXTRA_POSITION = "pictureviewer.position";
    private static final String EXTRA_DOWNLOAD_PATH = "pictureviewer.downloadPath";
    private static final String EXTRA_SHOW_NUMBER = "pictureviewer.showNumber";
    private static final String EXTRA_NEED_DOWNLOAD = "pictureviewer.needDownload";
    private static final String EXTRA_PLACEHOLDER = "pictureviewer.placeHolder";

    private ArrayList<String> mUrls;
    private int mPlaceHolder;
    private TextView mNumberView;

    public static void startActivity(Context context, PictureConfig config) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(EXTRA_LIST, config.listData);
        intent.putExtra(EXTRA_POSITION, config.position);
        intent.putExtra(EXTRA_DOWNLOAD_PATH, config.downloadPath);
        intent.putExtra(EXTRA_SHOW_NUMBER, config.isShowNumber);
        intent.putExtra(EXTRA_NEED_DOWNLOAD, config.needDownload);
        intent.putExtra(EXTRA_PLACEHOLDER, config.placeHolder);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrls = intent.getStringArrayListExtra(EXTRA_LIST);
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        mPlaceHolder = intent.getIntExtra(EXTRA_PLACEHOLDER, 0);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        final String downloadPath = intent.getStringExtra(EXTRA_DOWNLOAD_PATH);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new ImageAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = dp(12);
        if (intent.getBooleanExtra(EXTRA_SHOW_NUMBER, false)) {
            mNumberView = new TextView(this);
            mNumberView.setTextColor(Color.WHITE);
            mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mNumberView.setPadding(padding, padding, padding, padding);
            root.addView(mNumberView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        if (intent.getBooleanExtra(EXTRA_NEED_DOWNLOAD, false) && downloadPath != null) {
            TextView save = new TextView(this);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            save.setPadding(padding, padding, padding, padding);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This stub enqueues the download path itself as the address to fetch, into
                    // the public Pictures folder, whatever page is shown; in PictureViewer the
                    // download path names the folder where the picture on screen is saved.
                    download(downloadPath);
                }
            });
            root.addView(save, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.RIGHT));
        }

        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showNumber(page);
            }
        });
        if (position > 0 && position < mUrls.size()) {
            pager.setCurrentItem(position, false);
        }
        showNumber(pager.getCurrentItem());
    }

    private void showNumber(int page) {
        if (mNumberView != null && !mUrls.isEmpty()) {
            mNumberView.setText((page + 1) + "/" + mUrls.size());
        }
    }

    private void download(String url) {
        try {
            Uri uri = Uri.parse(url);
            String name = uri.getLastPathSegment();
            if (name == null || name.isEmpty()) {
                name = System.currentTimeMillis() + ".jpg";
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain ImageView with no pinch zoom in this stub, whereas
            // PictureViewer shows every picture in a zoomable photo view.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mPlaceHolder != 0) {
                Glide.with(ImagePagerActivity.this).load(mUrls.get(position))
                        .placeholder(mPlaceHolder).into(imageView);
            } else {
                Glide.with(ImagePagerActivity.this).load(mUrls.get(position)).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Glide.clear(view);
            container.removeView(view);
        }
    }
}
