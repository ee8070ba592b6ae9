/*
 * Stand-in for the TelriDex engine's native side under Robolectric, not the engine: the activity
 * starts without loading the engine's library, and what the engine would get is logged under
 * ENGINE.
 */
package host.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
  public static final String ENGINE = "TelriDexEngine";

  @Implementation
  protected void onCreate(Bundle savedInstanceState) {
    reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
  }

  @Implementation
  protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.d(ENGINE, "surfaceChanged " + format + " " + width + "x" + height);
  }

  @ForType(Activity.class)
  interface ActivityReflector {
    @Direct
    void onCreate(Bundle savedInstanceState);
  }
}
