/*
 * Stand-in, not the real ad services: what the four ASE_* services share here. Each keeps the
 * activity it is bound to and logs what it is asked, with its class's name as the tag.
 */
package com.littleworlds.ase;

import android.app.Activity;
import android.util.Log;

public class ASE_Service {
  public Activity activity;

  public void SetActivity(Activity activity) {
    this.activity = activity;
    log("SetActivity " + activity);
  }

  void log(String message) {
    Log.d(getClass().getSimpleName(), message);
  }
}
