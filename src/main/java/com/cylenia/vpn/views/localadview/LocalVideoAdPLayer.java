/*
 * Wraps an ExoPlayer that plays one video ad into a given PlayerView with its controls hidden. A
 * listener records when playback starts, pauses and ends. getRemainingTimeSeconds turns those
 * times into the seconds the viewer must still wait: a positive skipTime counts milliseconds from
 * playback start, while zero counts down the rest of the video.
 */
package com.cylenia.vpn.views.localadview;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class LocalVideoAdPLayer {

    /**
     * Both are wall-clock milliseconds, and a start of 0 means playback has not been seen yet.
     */
    public long playBackStartTime = 0;
    public long playBackEndTime = 0;

    public ExoPlayer player;
    public long skipTime;
    public boolean startedPlayback = false;
    public Player.Listener listener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

            if (isPlaying && !startedPlayback) {
                startedPlayback = true;
            }

            if (startedPlayback) {

                if (!isPlaying) {

                    // Keep only the skip time that is still left when playback pauses
                    // An elapsed skip time stays positive so it is not read as 'no skip time'
                    if (skipTime > 0) {
                        // For example, a start at 10000 with a skipTime of 5000 and a pause at
                        // 12000 leaves 3000. On resume the start is reset, so the deadline moves
                        // to 3000 ms after resuming.
                        skipTime = Math.max(1, (playBackStartTime + skipTime) - System.currentTimeMillis());
                    }

                } else {
                   playBackStartTime = System.currentTimeMillis();
                }
            }

            Player.Listener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {

            Player.Listener.super.onPlaybackStateChanged(playbackState);

            // A fallback for a start time that onIsPlayingChanged has not yet set.
            if (player.isPlaying() && playBackStartTime == 0) {
                playBackStartTime = System.currentTimeMillis();
            }

            if (playbackState == Player.STATE_ENDED) {
                playBackEndTime = System.currentTimeMillis();
            }
        }
    };

    public LocalVideoAdPLayer(Context context, PlayerView playerView) {

        player = new ExoPlayer.Builder(context).build();

        playerView.setUseController(false);

        playerView.setPlayer(player);

        player.addListener(listener);
    }

    public int getRemainingTimeSeconds() {

        if (player.isPlaying()) {

            long duration = player.getDuration();

            if (duration != C.TIME_UNSET) {

                if (skipTime > 0) {

                    // Integer division rounds down, so 2999 ms left reads as 2 seconds.
                    return (int) (((playBackStartTime + skipTime) - System.currentTimeMillis()) / 1000);
                } else {

                    return (int) ((duration - player.getCurrentPosition()) / 1000);
                }
            }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            if (skipTime > 0) {

                // The skip window keeps running after the video ends, measured from the end time.
                return (int) (((playBackEndTime + skipTime) - System.currentTimeMillis()) / 1000);
            } else {

                return 0;
            }
        } else if (startedPlayback) {

            // While paused, skipTime already holds the remainder that the listener stored at the
            // pause.
            return (int) (skipTime) / 1000;
        }


        // Reached when the duration is unknown or playback never started.
        return -1;
    }

    public boolean hadError() {

        return player.getPlayerError() != null;
    }

    public void pause() {
        if (player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            player.pause();
        }
    }

    public void playAd(String mediaSource, long skipTime) {

        this.skipTime = skipTime;

        MediaItem mediaItem = MediaItem.fromUri(mediaSource);

        player.addMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    public boolean playbackStarted() {
        return playBackStartTime > 0;
    }

    public void releasePlayer() {

        // Stops active playback or loading before the player is released, and the player cannot be
        // used afterwards.
        if (player.isPlaying() || player.isLoading()) {
            player.stop();
        }

        player.release();
    }

    public void resume() {
        // Play is only called once the player is ready, so a resume before preparation finishes
        // does nothing.
        if (player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) && player.getPlaybackState() == Player.STATE_READY) {
            player.play();
        }
    }

}
