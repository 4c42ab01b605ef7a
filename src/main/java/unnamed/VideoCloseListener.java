/*
 * A click handler that finishes the activity it was given, which closes the video screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class VideoCloseListener implements View.OnClickListener {
    private final Activity activity;

    public VideoCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
