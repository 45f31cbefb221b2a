// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), a renderer: a FrameLayout that keeps the
// player type, video URL, headers and play state it is given and hosts its controller. A click on
// the controller starts "playing" (it becomes the manager's current player) or releases it again.
// It does not decode or draw video.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    private int mPlayerType;
    private String mUrl;
    private Map<String, String> mHeaders;
    private TxVideoPlayerController mController;
    private boolean mPlaying;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        if (mPlaying) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    boolean isPlaying() {
        return mPlaying;
    }

    void start() {
        if (mUrl == null || mPlaying) {
            return;
        }
        mPlaying = true;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (mController != null) {
            mController.onPlayStateChanged(true);
        }
    }

    void release() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        if (NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer() == this) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
        if (mController != null) {
            mController.onPlayStateChanged(false);
        }
    }
}
