/* Stand-in for the engine's sign-in callback under Robolectric: logs that the engine got it. */
package host.shadows;

import android.util.Log;
import com.telridex.TelriDexUtilitiesWithGamesServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TelriDexUtilitiesWithGamesServices.class)
public class ShadowTelriDexUtilitiesWithGamesServices extends ShadowNativeActivity {
  @Implementation
  protected static void TeOnGooglePlusSignInSucceeded() {
    Log.d(ENGINE, "TeOnGooglePlusSignInSucceeded");
  }
}
