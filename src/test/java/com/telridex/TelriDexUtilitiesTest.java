/*
 * Robolectric tests for the game activity TelriDexUtilitiesWithGamesServices and the static
 * helpers in TelriDexUtilities. Most tests launch the activity from the package's launcher intent
 * and then drive lifecycle callbacks or static calls. They check the results in two ways: through
 * Robolectric shadows (dialogs, started intents, wake locks, process kills, input devices), or
 * through messages logged under the tags of the ad services, GameHelper and
 * ShadowNativeActivity.ENGINE. Static state such as TelriDexUtilities.activity and the service
 * singletons outlives each activity, so some tests set it before they assert.
 */
package com.telridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.hardware.input.InputManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.littleworlds.ase.ASE_AdMob;
import com.littleworlds.ase.ASE_ChartBoost;
import com.littleworlds.ase.ASE_Facebook;
import com.littleworlds.ase.ASE_Flurry;
import host.shadows.ShadowNativeActivity;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TelriDexUtilitiesTest {

  /** The game activity as Android starts it: from the manifest's launcher intent. */
  private static ActivityController<TelriDexUtilitiesWithGamesServices> controller() {
    // Resolving through the package manager needs the manifest to declare a launcher activity for
    // com.telridex; without one this intent is null.
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.telridex");
    return Robolectric.buildActivity(TelriDexUtilitiesWithGamesServices.class, launcher);
  }

  /**
   * setup() runs create, start, postCreate, resume and visible, so the returned activity is
   * already resumed and holds its wake lock.
   */
  private static TelriDexUtilitiesWithGamesServices launch() {
    return controller().setup().get();
  }

  /**
   * Keeps only the message text for one tag, in logging order, so tests can compare exact
   * sequences or filter by prefix.
   */
  private static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
  }

  /**
   * Idling the main looper after the click lets the button handler and any dismissal it posts
   * finish before the caller checks dialog or activity state.
   */
  private static AlertDialog clickOnLatestDialog(int button) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  @Test
  public void launchBindsTheServicesAndSetsUpTheGamesHelper() {
    ActivityController<TelriDexUtilitiesWithGamesServices> controller = controller().setup();
    TelriDexUtilitiesWithGamesServices game = controller.get();

    assertSame(game, TelriDexUtilities.activity);
    assertSame(game.getAssets(), TelriDexUtilities.am);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, game.getRequestedOrientation());
    assertSame(game, ASE_ChartBoost.Instance().activity);
    assertSame(game, ASE_Facebook.Instance().activity);
    assertSame(game, ASE_Flurry.Instance().activity);
    assertSame(game, ASE_AdMob.Instance().activity);
    // containsAll rather than equals, because the same tag also carries lifecycle messages such as
    // onStart; clients 1 is the default that the no-argument constructor passes.
    assertTrue(logs("GameHelper").containsAll(List.of("GameHelper clients 1", "setMaxAutoSignInAttempts 0")));
    assertFalse(game.isSignedIn());
    // Runs the rest of the lifecycle so teardown is exercised too; the test fails if any of these
    // callbacks throws.
    controller.pause().stop().destroy();
  }

  /** A game that asks for other clients through the int constructor. */
  public static class OtherClientsGame extends TelriDexUtilitiesWithGamesServices {
    public OtherClientsGame() {
      // This value reaches GameHelper's constructor, which logs it, so the test below can read the
      // client count back.
      super(3);
    }
  }

  @Test
  public void subclassChoosesTheHelpersClients() {
    // create() is enough because the helper is already built during onCreate.
    Robolectric.buildActivity(OtherClientsGame.class).create();
    assertTrue(logs("GameHelper").contains("GameHelper clients 3"));
  }

  @Test
  public void startShowsMoreAppsOnceAndStopCachesAnInterstitial() {
    // ASE_ChartBoost is a singleton, so an earlier test may leave dismissed set; clearing it first
    // lets the next assertion prove that start sets it.
    ASE_ChartBoost.Instance().dismissed = false;
    ActivityController<TelriDexUtilitiesWithGamesServices> controller = controller().create().start();
    assertTrue(ASE_ChartBoost.Instance().dismissed);
    // A second stop/start cycle shows that showMoreApps is not repeated, while onStop asks for an
    // interstitial; the expected text ends in a space because the location passed is empty.
    controller.stop().start();

    // SetActivity messages are dropped because each launch rebinds the service and logs it.
    assertEquals(List.of("showMoreApps", "cacheInterstitial "),
        logs("ASE_ChartBoost").stream().filter(msg -> !msg.startsWith("SetActivity")).collect(Collectors.toList()));
    // The onSt prefix keeps only onStart and onStop, which shows that GameHelper follows the
    // activity lifecycle in order.
    assertEquals(List.of("onStart", "onStop", "onStart"),
        logs("GameHelper").stream().filter(msg -> msg.startsWith("onSt")).collect(Collectors.toList()));
  }

  @Test
  public void resumeHoldsTheScreenLockAndPauseReleasesIt() {
    ActivityController<TelriDexUtilitiesWithGamesServices> controller = controller().setup();
    // The lock is captured after setup so later checks can show that resume takes this same lock
    // again and creates no new one.
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());
    controller.pause();
    assertFalse(lock.isHeld());
    controller.resume();
    assertSame(lock, ShadowPowerManager.getLatestWakeLock());
    assertTrue(lock.isHeld());
  }

  @Test
  public void surfaceReachesTheEngineInLandscape() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // Portrait and landscape sizes both reach the engine as 1280x720, so the activity swaps width
    // and height when the surface is taller than wide; the format passed, 1, arrives as 4.
    game.surfaceChanged(null, 1, 720, 1280);
    game.surfaceChanged(null, 1, 1280, 720);
    assertEquals(List.of("surfaceChanged 4 1280x720", "surfaceChanged 4 1280x720"), logs(ShadowNativeActivity.ENGINE));
  }

  @Test
  public void everyKeyIsUnhandled() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // False for BACK as well as an ordinary key means the activity consumes no key here.
    assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
  }

  @Test
  public void adServicesFollowTheStaticActivity() {
    TelriDexUtilitiesWithGamesServices game = launch();
    assertSame(game, TelriDexUtilities.getChartBoost().activity);

    // Rebinding to a separate plain activity shows that setActivity passes it to all four
    // services, makes its window fullscreen and switches the shared asset manager.
    Activity other = Robolectric.buildActivity(Activity.class).create().get();
    TelriDexUtilities.setActivity(other);
    assertSame(other, TelriDexUtilities.getChartBoost().activity);
    assertSame(other, TelriDexUtilities.getAdMob().activity);
    assertSame(other, TelriDexUtilities.getFacebook().activity);
    assertSame(other, TelriDexUtilities.getFlurry().activity);
    // Masks out the fullscreen bit; any other window flags do not affect the check.
    assertNotEquals(0, other.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    assertSame(other.getAssets(), TelriDexUtilities.am);
  }

  @Test
  public void deviceFacts() {
    launch();
    assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), TelriDexUtilities.getStorageDir());
    assertEquals("com.telridex", TelriDexUtilities.getPackName());
    // The default locale is global to the JVM, so it is restored in finally even when the
    // assertion fails.
    Locale before = Locale.getDefault();
    try {
      Locale.setDefault(Locale.FRANCE);
      // fr_FR matches Locale.toString for France, so getLocale gives language and country joined
      // by an underscore.
      assertEquals("fr_FR", TelriDexUtilities.getLocale());
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test
  public void errorDialogFinishesTheActivityAndInfoDialogOnlyCloses() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // The argument order is message first, then title, as the two checks below confirm.
    TelriDexUtilities.infoDialog("Saved", "Info");
    assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    // The positive button dismisses the info dialog and leaves the activity running.
    assertFalse(clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE).isShowing());
    assertFalse(game.isFinishing());

    TelriDexUtilities.errorDialog("Broken", "Error");
    assertEquals("Broken", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    // The same click on an error dialog finishes the activity instead.
    clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
    assertTrue(game.isFinishing());
  }

  @Test
  public void backButtonGoesHomeOrKills() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // With false, the call only sends the user to the home screen through a new-task intent; the
    // flags must be exactly NEW_TASK.
    TelriDexUtilities.backButton(false);
    Intent home = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_MAIN, home.getAction());
    assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    assertFalse(game.isFinishing());

    // With true, the activity finishes and its own process is killed, which ShadowProcess records.
    TelriDexUtilities.backButton(true);
    assertTrue(game.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void webPageOpensInTheBrowser() {
    TelriDexUtilitiesWithGamesServices game = launch();
    TelriDexUtilities.openWebPageInBrowser("https://example.org/");
    Intent view = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://example.org/", view.getDataString());
  }

  @Test
  public void signInReachesTheEngineOnlyOnceItIsInitialized() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // Signing out before any sign-in logs nothing, so signOut is only passed to GameHelper while
    // it is connected.
    game.signOutGamesServices();
    assertFalse(logs("GameHelper").contains("signOut"));

    // Sign-in succeeds at once, but the engine gets no callback because nativeMethodInitialized
    // has not been called yet.
    game.signInGamesServices();
    assertTrue(game.isSignedIn());
    assertTrue(logs(ShadowNativeActivity.ENGINE).isEmpty());
    game.signOutGamesServices();
    assertFalse(game.isSignedIn());

    // Once the engine is marked initialized, the next successful sign-in forwards
    // TeOnGooglePlusSignInSucceeded to it.
    game.nativeMethodInitialized();
    game.signInGamesServices();
    assertEquals(List.of("TeOnGooglePlusSignInSucceeded"), logs(ShadowNativeActivity.ENGINE));
  }

  @Test
  public void achievementUnlocksAreDroppedWhileDisconnected() {
    TelriDexUtilitiesWithGamesServices game = launch();
    // Sent while signed out, so it is dropped and never logged; only the unlock after sign-in
    // reaches GameHelper.
    game.unlockAchievement("first");
    game.signInGamesServices();
    game.unlockAchievement("second");
    assertEquals(List.of("unlockAchievement second"),
        logs("GameHelper").stream().filter(msg -> msg.startsWith("unlock")).collect(Collectors.toList()));
  }

  @Test
  public void achievementsShowOnlyWhenOnlineAndSignedIn() {
    TelriDexUtilitiesWithGamesServices game = launch();
    ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
    // The original network info is kept so it can be restored after the offline case.
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // A null active network means offline, and the call then shows a failure dialog and does not
    // sign in.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    game.displayAchievements();
    assertEquals("Failed to display Achievements", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    assertFalse(game.isSignedIn());

    shadowOf(connectivity).setActiveNetworkInfo(network);
    // Online but signed out, this call signs in rather than showing achievements; only the second
    // call reaches displayAchievements.
    game.displayAchievements();
    assertTrue(game.isSignedIn());
    assertFalse(logs("GameHelper").contains("displayAchievements"));
    game.displayAchievements();
    assertTrue(logs("GameHelper").contains("displayAchievements"));
  }

  @Test
  public void signInDialogButtonsCarryTheirArtAndOnlyPositiveSignsIn() {
    TelriDexUtilitiesWithGamesServices game = launch();
    game.askForSignInDialog();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Google Play Games", shadowOf(dialog).getTitle());
    assertEquals("Would you like to sign in with Google to earn Achievements?", shadowOf(dialog).getMessage());
    // getIdentifier returns 0 for a missing drawable, so the nonzero checks keep the background
    // comparisons from matching two missing resources.
    int signIn = game.getResources().getIdentifier("gplussignin_button", "drawable", "com.telridex");
    int no = game.getResources().getIdentifier("gplusno_button", "drawable", "com.telridex");
    assertNotEquals(0, signIn);
    assertNotEquals(0, no);
    // getCreatedFromResId ties each button's background to the drawable it was loaded from.
    assertEquals(signIn, shadowOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getBackground()).getCreatedFromResId());
    assertEquals(no, shadowOf(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getBackground()).getCreatedFromResId());

    // The negative button closes the dialog without signing in.
    clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(game.isSignedIn());
    game.askForSignInDialog();
    clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
    assertTrue(game.isSignedIn());
  }

  @Test
  public void activityResultsReachTheHelper() {
    // Request code and result code are passed through unchanged; RESULT_OK is logged as -1.
    launch().onActivityResult(9001, Activity.RESULT_OK, null);
    assertTrue(logs("GameHelper").contains("onActivityResult 9001 -1"));
  }

  @Test
  public void inputDevicesAreFoundBySource() {
    // The shadow input manager starts with no devices, so both checks are false at first.
    ShadowInputManager input = shadowOf(launch().getSystemService(InputManager.class));
    assertFalse(TelriDexUtilities.hasTouchScreen());
    assertFalse(TelriDexUtilities.hasGamePad());

    // A touchscreen source alone does not count as a gamepad.
    input.addInputDevice(new InputDevice.Builder().setId(1).setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
    assertTrue(TelriDexUtilities.hasTouchScreen());
    assertFalse(TelriDexUtilities.hasGamePad());
    input.addInputDevice(new InputDevice.Builder().setId(2).setSources(InputDevice.SOURCE_GAMEPAD).build());
    assertTrue(TelriDexUtilities.hasGamePad());
    // With the gamepad removed, a device that only has a joystick source still counts as a
    // gamepad.
    input.removeInputDevice(2);
    input.addInputDevice(new InputDevice.Builder().setId(3).setSources(InputDevice.SOURCE_JOYSTICK).build());
    assertTrue(TelriDexUtilities.hasGamePad());
  }
}
