// Stand-in for the UI framework's host activity: a plain Activity, no engine.
package unnamed;

import android.app.Activity;

public class HostActivity extends Activity {
}
