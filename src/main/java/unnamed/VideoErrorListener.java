/*
 * A playback error handler that finishes the activity. Returning true marks the error as handled,
 * so MediaPlayer does not also call the completion listener.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final Activity activity;

    public VideoErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        activity.finish();
        return true;
    }
}
