// Stand-in for QSVideoPlayer (org.song.videoplayer), a renderer: a FrameLayout that keeps the
// video URL, the play status and the display mode it is given and reports status and mode changes
// to its PlayListener. It does not decode or draw video.
package org.song.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DemoQSVideoView extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 2;
    /** Status reported when playback has completed (the app leaves fullscreen on it). */
    public static final int STATE_AUTO_COMPLETE = 5;

    public static final int MODE_WINDOW_NORMAL = 100;

    /** How the view enters fullscreen; set by the app, kept as given. */
    public int enterFullMode;

    private String mUrl;
    private int mStatus = STATE_NORMAL;
    private int mMode = MODE_WINDOW_NORMAL;
    private PlayListener mPlayListener;

    public DemoQSVideoView(Context context) {
        super(context);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayListener(PlayListener playListener) {
        mPlayListener = playListener;
    }

    public void setUp(String url) {
        mUrl = url;
        setStatus(STATE_NORMAL);
    }

    public void play() {
        if (mUrl != null) {
            setStatus(STATE_PLAYING);
        }
    }

    /** Stops playback and forgets the video; setUp starts over. */
    public void release() {
        mUrl = null;
        setStatus(STATE_NORMAL);
    }

    public void quitWindowFullscreen() {
        if (mMode != MODE_WINDOW_NORMAL) {
            mMode = MODE_WINDOW_NORMAL;
            if (mPlayListener != null) {
                mPlayListener.onMode(mMode);
            }
        }
    }

    private void setStatus(int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        if (mPlayListener != null) {
            mPlayListener.onStatus(status);
        }
    }
}
