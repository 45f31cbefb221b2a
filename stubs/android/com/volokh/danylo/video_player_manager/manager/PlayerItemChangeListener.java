// Stand-in for VideoPlayerManager (com.volokh.danylo.video_player_manager): told when another
// list item becomes the one that plays.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface PlayerItemChangeListener {

    void onPlayerItemChanged(MetaData currentItemMetaData);
}
