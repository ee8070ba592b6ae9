/*
 * Hosts the native code in a NativeActivity. On creation it publishes itself and its AssetManager
 * through static fields, locks the orientation and binds the ChartBoost, Facebook, Flurry and
 * AdMob singletons to itself. The static helpers (dialogs, storage path, locale, browser,
 * back-button handling, input-device probes) all act through the static activity field, so they
 * work only after onCreate or setActivity has set it. The lifecycle overrides hold a screen-bright
 * wake lock from resume to pause, and make ChartBoost calls on start and stop.
 */
package com.telridex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.littleworlds.ase.ASE_AdMob;
import com.littleworlds.ase.ASE_ChartBoost;
import com.littleworlds.ase.ASE_Facebook;
import com.littleworlds.ase.ASE_Flurry;

import java.io.File;
import java.util.Locale;

public class TelriDexUtilities extends NativeActivity {

  private final ASE_ChartBoost.ChartBoostEvent[] ChartBoostEventValues = ASE_ChartBoost.ChartBoostEvent.values();
  private final ASE_AdMob.AdMobEvent[] AdMobEventValues = ASE_AdMob.AdMobEvent.values();
  private final ASE_Facebook.FacebookEvent[] FacebookEventValues = ASE_Facebook.FacebookEvent.values();

  /**
   * Set in onCreate and again in setActivity; it is static so that static callers can reach the
   * assets without an instance.
   */
  public static AssetManager    am;
  /**
   * The activity that every static helper and getter acts on; it is null until onCreate or
   * setActivity runs, and holds whichever of them ran last.
   */
  public static Activity        activity=null;
  /**
   * Created on the first onResume and reused after that; it is acquired on each resume and
   * released on each pause.
   */
  private  PowerManager.WakeLock wakeLock=null;
  private Runnable immersiveRunnable;
  private boolean isImmersiveSticky;
  private int systemUIFlags;

  /**
   * Filled by the init methods during onCreate; the static getters dereference them, so those
   * getters need onCreate to have run first.
   */
  private static ASE_ChartBoost pChartBoost;
  private static ASE_AdMob pAdmob;
  private static ASE_Facebook pFacebook;
  private static ASE_Flurry pFlurry;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Published before anything else so that static helpers called from here on find an activity.
    activity=this;
    am = activity.getAssets();
    
    // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has when the activity is
    // created.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

    initChartboost();
    initFacebook();
    initFlurry();
    initAdMob();
  }



  public void initChartboost(){
    pChartBoost = ASE_ChartBoost.Instance();
    pChartBoost.SetActivity(this);
  }
  public void initAdMob() {
    pAdmob = ASE_AdMob.Instance();
    pAdmob.SetActivity(this);
  }
  public void initFacebook(){
    pFacebook = ASE_Facebook.Instance();
    pFacebook.SetActivity(this);
  }
  public void initFlurry(){
    pFlurry = ASE_Flurry.Instance();
    pFlurry.SetActivity(this);
  }

  /**
   * Each getter rebinds its singleton to the current static activity before returning it, so an
   * activity installed later through setActivity is picked up on the next access.
   */
  public static ASE_ChartBoost getChartBoost(){
    pChartBoost.SetActivity(activity);
    return pChartBoost;
  }
  public static ASE_AdMob getAdMob(){
    pAdmob.SetActivity(activity);
    return pAdmob;
  }
  public static ASE_Facebook getFacebook(){
    pFacebook.SetActivity(activity);
    return pFacebook;
  }
  public static ASE_Flurry getFlurry(){
    pFlurry.SetActivity(activity);
    return pFlurry;
  }

  /**
   * Sets the Activity.
   * @param paramActivity Activity
   */
  public static void setActivity(Activity paramActivity) {
    // Besides replacing the activity, this refreshes am and makes the new window fullscreen; the
    // ad singletons are rebound only when their getters are next called.
    activity=paramActivity;

    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    am = activity.getAssets();
  }

  /**
   * Gets the sdcard data path.
   */
  public static String getStorageDir(){
    // Returns the root of primary external storage, not a directory specific to this app.
    File path = Environment.getExternalStorageDirectory();
    return path.getAbsolutePath(); 
  }
  
  /**
   * Gets the package name.
   */
  public static String getPackName(){
    return activity.getPackageName();
  }
  
  /**
   * Gets the default locale.
   */
  public static String getLocale(){
    // Locale.toString joins language and country with an underscore, e.g. "en_US", or gives just
    // "en" when no country is set.
    Locale lang = Locale.getDefault();
    return lang.toString();
  }

  /**
   * Error Alert Dialog
   */
  public static void errorDialog(final String message, final String title) {
    // The dialog is posted to the UI thread, so callers on other threads can use this method.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);        
        builder.setMessage(message)
          .setTitle(title);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
             // Confirming an error dialog finishes the activity.
             activity.finish();
           }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });
  }
  /**
   * Info Alert Dialog
   */
  public static void infoDialog(final String message, final String title) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);        
        builder.setMessage(message)
          .setTitle(title);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           // Confirming an info dialog only dismisses it.
           public void onClick(DialogInterface dialog, int id) {

           }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

      }
    });
  }

  public static void backButton(boolean kill){
    // true finishes the activity and then ends the process; false leaves the app running and
    // brings the home screen forward through a new-task home intent.
    if(kill) {
      activity.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
    } else {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    }
  }

  @Override
  public void onStop(){
    pChartBoost.cacheInterstitial("");
    super.onStop();
  }
  @Override
  public void onStart(){
    // Shows the more-apps screen on start only while the dismissed flag is false, then sets the
    // flag so that later starts skip it.
    if(pChartBoost != null && false == pChartBoost.dismissed){
      pChartBoost.showMoreApps();
      pChartBoost.dismissed = true;
    }
    super.onStart();
  }

  // Forces RGB_565 and passes the larger side as width, the smaller as height.
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    super.surfaceChanged(holder, PixelFormat.RGB_565, width > height ? width : height, width <= height ? width : height);
  }

  @Override
  public void onPause() {
    // Released before super.onPause so that the screen may dim while paused; the lock object is
    // kept for the next resume.
    if (null != wakeLock) wakeLock.release();
    super.onPause();
  }
  @Override
  public void onResume() {
    // The lock is created once, tagged "TelriDex", and acquired on every resume to pair with the
    // release in onPause.
    if (null == wakeLock) wakeLock = ((PowerManager) activity.getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TelriDex");
    wakeLock.acquire();

    super.onResume();

  }
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The superclass result is discarded and false is always returned, which reports every key as
    // unhandled.
    super.onKeyDown(keyCode, event);
    return false;
  }

  public static void openWebPageInBrowser(String url) {
    // The URL is parsed as given, and the intent goes to whichever app handles VIEW for that URI.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    activity.startActivity(browserIntent);
  }
  /** Returns true if the device has the touch screen feature. */
  public static boolean hasTouchScreen() {
    boolean touchscreen = false;
    // Checks each input device in turn and stops at the first one whose source mask contains every
    // touchscreen bit.
    int[] devids = InputDevice.getDeviceIds();

    for (int id : devids) {
      InputDevice dev =  InputDevice.getDevice(id);
      if ( (dev.getSources() & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN) {
        touchscreen = true;
        break;
      }
    }
    return touchscreen;
  }

  /** Returns true if the device has the Gamepad / Joystick feature. */
  public static boolean hasGamePad() {
    boolean gamepad = false;
    int[] devids = InputDevice.getDeviceIds();

    for (int id : devids) {
      InputDevice dev =  InputDevice.getDevice(id);
      
      // A device counts if its sources contain all the gamepad bits or all the joystick bits; a
      // controller that reports only joystick still returns true.
      if ( (dev.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
          (dev.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK ) {
        gamepad = true;
        break;

      }
    }
    return gamepad;
  }

  /**
   * Native entry points declared for the native library; nothing in this class calls them.
   */
  public static native void TeOnPhoneCall();
  public static native void TeOnPhoneCallFinished();
}
