/*
 * Keeps one shared player, a MediaPlayer subclass, for list-row audio. It remembers the playing
 * position and icon, so a new click stops the previous row first. Each PlayListAudio call resets
 * the player and unselects the old and clicked icons. Clicking the playing position again stops
 * playback. Otherwise the call prepares the new URL asynchronously, starts on prepare, and clears
 * state and refreshes the list on completion. An icon's selected state is what marks the playing
 * row.
 */
package com.seltenix.utils.Voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 语音播放：全局唯一的播放器，列表里同一时间只播放一条语音
 */
public class MMediaPlayer extends MediaPlayer {
    private static MMediaPlayer instance;
    /** 正在播放的列表位置，-1 表示没有播放 */
    private int playingPosition = -1;
    /** 正在播放那一条的图标 */
    private ImageView playingIcon;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MMediaPlayer getInstace() {
        if (instance == null) {
            instance = new MMediaPlayer();
        }
        return instance;
    }

    /**
     * 播放列表中 position 位置的语音；再次点击正在播放的一条则停止。播放结束后刷新列表
     */
    public static void PlayListAudio(final ImageView icon, int position, final MMediaPlayer player, String url,
                                     Context context, final BaseAdapter adapter) {
        // Read before the state is cleared. Clicking row 2 while row 2 plays stops it; clicking
        // row 5 stops row 2 and starts row 5.
        boolean same = player.playingPosition == position;
        // reset returns the player to the idle state from any state, which setDataSource requires.
        player.reset();
        player.playingPosition = -1;
        if (player.playingIcon != null) {
            player.playingIcon.setSelected(false);
        }
        icon.setSelected(false);
        if (same) {
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.playingPosition = -1;
                    icon.setSelected(false);
                    adapter.notifyDataSetChanged();
                }
            });
            // State is set before prepareAsync, so a second click during preparation counts as the
            // same row and stops playback.
            player.playingPosition = position;
            player.playingIcon = icon;
            icon.setSelected(true);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad data source leaves no row marked as playing.
            player.playingPosition = -1;
            icon.setSelected(false);
        }
    }
}
