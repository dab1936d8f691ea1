/*
 * Callback contract that receives either a MediaPlayer instance or playback error information.
 */
package app.media;

import player.PlayerErrorInfo;

import android.media.MediaPlayer;

public interface PlaybackListener {
    void onMediaPlayer(MediaPlayer mediaPlayer);

    void onError(PlayerErrorInfo errorInfo);
}
