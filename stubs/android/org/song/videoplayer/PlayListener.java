// Stand-in for QSVideoPlayer (org.song.videoplayer): callbacks of the video view: events, play
// status changes (DemoQSVideoView.STATE_*) and display mode changes (DemoQSVideoView.MODE_*).
package org.song.videoplayer;

public interface PlayListener {

    void onEvent(int what, Integer... extra);

    void onStatus(int status);

    void onMode(int mode);
}
