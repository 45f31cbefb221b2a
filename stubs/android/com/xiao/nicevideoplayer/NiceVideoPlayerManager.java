// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): singleton that knows which player is
// currently playing, so a list can release it when its row is recycled.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer mCurrentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mCurrentPlayer;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (mCurrentPlayer != null && mCurrentPlayer != player) {
            mCurrentPlayer.release();
        }
        mCurrentPlayer = player;
    }

    public void releaseNiceVideoPlayer() {
        if (mCurrentPlayer != null) {
            NiceVideoPlayer player = mCurrentPlayer;
            mCurrentPlayer = null;
            player.release();
        }
    }
}
