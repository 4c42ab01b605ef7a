/*
 * When the video is prepared, restores the activity's saved playback position, and resumes
 * playback only if the activity's resumePlayback flag is set.
 */
package unnamed;

import android.media.MediaPlayer;

import uz.choyxonago.choyxonago.VenueVideoActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VenueVideoActivity activity;

    public VideoPreparedListener(VenueVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // A position of zero or less skips the seek and leaves playback at the start.
        if (activity.position > 0) {
            activity.video.seekTo(activity.position);
        }
        if (activity.resumePlayback) {
            activity.video.start();
        }
    }
}
