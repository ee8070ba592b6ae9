/*
 * Stand-in for Play Games sign-in, not the sign-in service: it reaches no server. Sign-in
 * connects at once and tells the listener; everything else logs what it was asked.
 */
package com.google.gameservices.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GameHelper {
  public static final int CLIENT_GAMES = 1;

  public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
  }

  /** The connection to the games service. */
  public static class ApiClient {
    private boolean connected;

    public boolean isConnected() {
      return connected;
    }

    public void disconnect() {
      connected = false;
    }
  }

  private final ApiClient apiClient = new ApiClient();
  private GameHelperListener listener;

  public GameHelper(Activity activity, int requestedClients) {
    log("GameHelper clients " + requestedClients);
  }

  public void setMaxAutoSignInAttempts(int max) {
    log("setMaxAutoSignInAttempts " + max);
  }

  /**
   * Only stores the listener and ignores the activity and client count given to the constructor,
   * whereas the public GameHelper builds its API client during setup.
   */
  public void setup(GameHelperListener listener) {
    this.listener = listener;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public boolean isSignedIn() {
    return apiClient.isConnected();
  }

  public void beginUserInitiatedSignIn() {
    log("beginUserInitiatedSignIn");
    apiClient.connected = true;
    listener.onSignInSucceeded();
  }

  public void signOut() {
    log("signOut");
    apiClient.disconnect();
  }

  public void unlockAchievement(String id) {
    log("unlockAchievement " + id);
  }

  public void displayAchievements() {
    log("displayAchievements");
  }

  public void onStart(Activity activity) {
    log("onStart");
  }

  public void onStop() {
    log("onStop");
  }

  public void onActivityResult(int request, int response, Intent data) {
    log("onActivityResult " + request + " " + response);
  }

  private static void log(String message) {
    Log.d("GameHelper", message);
  }
}
