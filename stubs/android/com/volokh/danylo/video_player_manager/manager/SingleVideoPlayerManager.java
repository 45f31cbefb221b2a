// Stand-in for VideoPlayerManager (com.volokh.danylo.video_player_manager): the manager that lets
// one list item play at a time; it keeps the listener it is given for item changes.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mPlayerItemChangeListener;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }
}
