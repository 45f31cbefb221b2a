// Stand-in for VideoPlayerManager (com.volokh.danylo.video_player_manager), a renderer
// coordinator: keeps which list item is the playing one.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface VideoPlayerManager<T extends MetaData> {
}
