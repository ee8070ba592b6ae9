/*
 * Adds Google Play Games sign-in and achievements to the native host activity through a
 * GameHelper. onCreate builds the helper after the base setup and caps automatic sign-in attempts
 * at zero, which leaves sign-in to signInGamesServices; displayAchievements and the sign-in prompt
 * dialog both call it. The helper receives onStart, onStop and activity results. The public
 * methods post their work through mActivity, which is null until onCreate finishes, so calls made
 * before then do nothing. Native code hears of a successful sign-in only after it has called
 * nativeMethodInitialized.
 */
package com.telridex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;

import com.google.gameservices.basegameutils.GameHelper;

public class TelriDexUtilitiesWithGamesServices extends TelriDexUtilities implements GameHelper.GameHelperListener {

    /**
     * Set at the end of onCreate; until then every runOnUiThread wrapper below skips its work.
     */
    public Activity            mActivity            = null;
    /**
     * Gates the native sign-in callback until native code has called nativeMethodInitialized.
     */
    public boolean             mNativeMethodInitialized = false;
    protected GameHelper mHelper;
    /**
     * Read only when onCreate builds the helper, so it must be set before then; only the int
     * constructor changes it.
     */
    protected int mRequestedClients = GameHelper.CLIENT_GAMES;

    public TelriDexUtilitiesWithGamesServices() {
        super();
    }

    public TelriDexUtilitiesWithGamesServices(int requestedClients) {
        super();
        // The varargs are empty here, so the additional scopes become an empty array.
        setRequestedClients(requestedClients);
    }

    protected void setRequestedClients(int requestedClients, String... additionalScopes) {
        mRequestedClients = requestedClients;
        mAdditionalScopes = additionalScopes;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the games helper for the requested clients
        mHelper = new GameHelper(this, mRequestedClients);
        mHelper.setMaxAutoSignInAttempts(0);
        // Registers this activity as the listener that receives onSignInSucceeded and
        // onSignInFailed.
        mHelper.setup(this);

        mActivity = this;
    }


    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    /**
     * Runs on the UI thread and is dropped if the API client is not connected at that moment;
     * unlocks are not queued for later.
     */
    public void unlockAchievement(final String id) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mHelper.getApiClient().isConnected()){
                        mHelper.unlockAchievement(id);
                    }
                }
            });
        }
    }

    public void displayAchievements() {

        // When offline, an info dialog is shown instead of the achievements; when online but
        // signed out, sign-in is started instead.
        if(!isOnline()){
            if(mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoDialog("Failed to show achievements window. Please check your Internet connection.", "Failed to display Achievements");
                    }
                });
            }
        }
        else {
            if (isSignedIn()) {
                try{
                mHelper.displayAchievements();
                }catch(SecurityException e){
                    // A SecurityException is handled as a broken connection: the client is
                    // disconnected and sign-in begins again.
                    mHelper.getApiClient().disconnect();
                    signInGamesServices();
                }

            } else {
                signInGamesServices();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void  nativeMethodInitialized(){
        mNativeMethodInitialized = true;
    }

    public static native void TeOnGooglePlusSignInSucceeded();
    public static native void TeOnGooglePlusSignInFailed();

    private String[] mAdditionalScopes;

    @Override
    public void onSignInFailed() {
     }

    @Override
    public void onSignInSucceeded() {

        // Only success is forwarded to native code; onSignInFailed is empty, so
        // TeOnGooglePlusSignInFailed is never called from this class.
        if(mNativeMethodInitialized)
            TeOnGooglePlusSignInSucceeded();

    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Both the superclass and the helper receive every result, so the helper sees the outcome
        // of activities it launched.
        mHelper.onActivityResult(request, response, data);
    }

    public void signInGamesServices(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHelper.beginUserInitiatedSignIn();
                }
            });
        }
    }

    public void signOutGamesServices(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sign-out is skipped when not signed in; a SecurityException disconnects
                        // the client instead.
                        if (isSignedIn())
                            mHelper.signOut();
                    } catch (SecurityException e) {
                        mHelper.getApiClient().disconnect();
                    }
                }
            });
        }
    }

    public boolean isSignedIn(){
        return mHelper.isSignedIn();
    }

    public void askForSignInDialog(){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the static activity field rather than on mActivity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Would you like to sign in with Google to earn Achievements?")
                            .setTitle("Google Play Games");

                    // Both buttons have blank labels; their look comes from drawable backgrounds
                    // that are set after the dialog is shown.
                    builder.setNegativeButton(" ",new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) { }
                    });

                    builder.setPositiveButton(" ",new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            signInGamesServices();
                       }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // The dialog's buttons are fetched only after show(), once the dialog has been
                    // displayed.
                    Button SignInButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button NoButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                    // The drawables are looked up by name in this package at runtime rather than
                    // through generated resource IDs.
                    SignInButton.setBackgroundResource(getResources().getIdentifier("gplussignin_button", "drawable", getPackageName()));
                    NoButton.setBackgroundResource(getResources().getIdentifier("gplusno_button", "drawable", getPackageName()));
                }
            });
        }
    }

}
