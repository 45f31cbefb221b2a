// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): the controller laid over the player,
// showing the cover image and title it is given; a click starts or releases its player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private NiceVideoPlayer mPlayer;

    public TxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.release();
                } else {
                    mPlayer.start();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    void setPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    /** The cover is shown while the player is idle and hidden while it plays. */
    void onPlayStateChanged(boolean playing) {
        mImage.setVisibility(playing ? GONE : VISIBLE);
    }
}
