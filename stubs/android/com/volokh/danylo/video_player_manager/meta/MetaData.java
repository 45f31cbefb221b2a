// Stand-in for VideoPlayerManager (com.volokh.danylo.video_player_manager): what identifies the
// list item a video plays in.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
