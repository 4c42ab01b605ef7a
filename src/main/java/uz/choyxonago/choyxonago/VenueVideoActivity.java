/*
 * Plays one venue clip full screen from a URL passed in the intent, with media controls and a
 * close button. onCreate validates the URL and finishes at once if it is rejected; otherwise it
 * builds the layout and hands the URI to the VideoView. position and resumePlayback carry playback
 * state across lifecycle changes: onPause records them, onResume seeks and restarts from them, and
 * onSaveInstanceState writes them to the bundle that onCreate reads back after recreation.
 */
package uz.choyxonago.choyxonago;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.regex.Pattern;

import unnamed.ArrayUtil;
import unnamed.CollectionUtil;
import unnamed.VideoCloseListener;
import unnamed.VideoErrorListener;
import unnamed.VideoPreparedListener;

public final class VenueVideoActivity extends Activity {
    public static final int INITIAL_VALUE = 0;
    public VideoView video;
    public int position;
    /**
     * Defaults to true so that a fresh launch starts playing on its first onResume.
     */
    public boolean resumePlayback = true;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String url = getIntent().getStringExtra("url");
        Uri uri;
        if (url != null) {
            uri = Uri.parse(url);
        } else {
            uri = null;
        }
        // Only URIs with an http or https scheme are accepted.
        if (uri != null && CollectionUtil.contains(ArrayUtil.listOf(new String[]{"https", "http"}), uri.getScheme())) {
            String host = uri.getHost();
            if (host != null && host.length() != 0 && uri.getUserInfo() == null) {
                // Only venue clip paths are played
                Pattern pattern = Pattern.compile("^/media/venues/[A-Za-z0-9_-]+/clip\\.mp4$");
                String path = uri.getPath();
                // A null path is tested as an empty string, which never matches.
                if (pattern.matcher(path == null ? "" : path).matches()) {
                    // After recreation, the saved values replace the defaults.
                    position = bundle != null ? bundle.getInt("position") : 0;
                    resumePlayback = bundle != null ? bundle.getBoolean("resumePlayback") : true;
                    String title = getIntent().getStringExtra("title");
                    setTitle(title != null ? title : "");
                    FrameLayout layout = new FrameLayout(this);
                    layout.setBackgroundColor(Color.BLACK);
                    layout.addView(video = new VideoView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    Button button = new Button(this);
                    button.setText("Yopish");
                    button.setOnClickListener(new VideoCloseListener(this));
                    layout.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    setContentView(layout);
                    MediaController controller = new MediaController(this);
                    controller.setAnchorView(video);
                    video.setMediaController(controller);
                    video.setOnPreparedListener(new VideoPreparedListener(this));
                    video.setOnErrorListener(new VideoErrorListener(this));
                    video.setVideoURI(uri);
                    return;
                }
            }
        }
        // Reached for every rejected URL, so the activity closes without showing anything.
        finish();
    }

    @Override
    public final void onDestroy() {
        if (video != null) {
            video.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (video != null) {
            // Read before pause(), because isPlaying would report false afterwards.
            resumePlayback = video.isPlaying();
            position = video.getCurrentPosition();
            video.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (video != null) {
            // Position 0 is already the start, so no seek is needed.
            if (position > 0) {
                video.seekTo(position);
            }
            if (resumePlayback) {
                video.start();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        int currentPosition;
        // When playback is not running, position already holds the value that onPause recorded.
        if (video != null && video.isPlaying()) {
            currentPosition = video.getCurrentPosition();
        } else {
            currentPosition = position;
        }
        bundle.putInt("position", currentPosition);
        bundle.putBoolean("resumePlayback", resumePlayback);
        super.onSaveInstanceState(bundle);
    }
}
