/*
 * Wraps a GoogleApiClient and turns its connection callbacks into the three GameHelperListener
 * events. setup must run before onStart, beginUserInitiatedSignIn or onActivityResult, because it
 * builds the client those calls connect and stores the listener every callback uses. The last
 * failed ConnectionResult is kept between calls, so a later user-initiated sign-in can resolve it
 * without connecting again. mUserInitiated decides whether a failure opens the sign-in screen, and
 * mConnecting stays true from a connect or a launched resolution until an outcome arrives.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Signs the player in to Google Play Games and keeps the games client. onStart signs in silently
 * and reports onSignInFailed when the player must choose; beginUserInitiatedSignIn resolves such a
 * failure through the sign-in screen, and onActivityResult connects again when it returns OK.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
		void onDisconnected();
	}

	/**
	 * Bit flag tested against the clients mask in setup; it is the only flag defined here, so a
	 * mask without bit 0 builds a client without the Games API.
	 */
	public static final int CLIENT_GAMES = 1;

	/**
	 * Null until setup runs; connect dereferences it without a check, while isSignedIn guards
	 * against null.
	 */
	public GoogleApiClient mGoogleApiClient;
	private Activity mActivity;
	private final int mClients;
	private GameHelperListener mListener;
	private boolean mDebugLog;
	/**
	 * Passed to startResolutionForResult and matched in onActivityResult; it stays 0 unless
	 * overrideRequestCode is called, and the activity must forward results with this same code.
	 */
	private int mRequestCode;
	private boolean mConnecting;
	private boolean mUserInitiated;
	/**
	 * Last failure, replayed by beginUserInitiatedSignIn; cleared on a successful connect and on
	 * an OK sign-in screen result.
	 */
	private ConnectionResult mConnectionResult;

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
		mClients = clients;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d(DataManager.getInstance().applicationTag, "GameHelper: " + message);
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		// For example, clients = 1 gives 1 & 1 = 1, so Games.API is added.
		if ((mClients & CLIENT_GAMES) != 0) builder.addApi(Games.API);
		mGoogleApiClient = builder.build();
	}

	public void overrideRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/**
	 * Replaced on every start so a later resolution is launched from the current activity.
	 */
	public void onStart(Activity activity) {
		mActivity = activity;
		debugLog("silent sign-in");
		connect();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("user-initiated sign-in");
		mUserInitiated = true;
		// With a stored failure, no new connect is made: the failure is replayed with
		// mUserInitiated set, which launches its resolution at once.
		if (mConnectionResult != null) onConnectionFailed(mConnectionResult);
		else connect();
	}

	private void connect() {
		mConnecting = true;
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("connected");
		mConnecting = false;
		mConnectionResult = null;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed: " + result.getErrorCode());
		mConnectionResult = result;
		// Only a sign-in the player asked for is resolved, and only once; the reconnect that
		// follows the resolution reports its own failure.
		if (mUserInitiated && result.hasResolution()) {
			mUserInitiated = false;
			// Stays true while the sign-in screen is open, so isConnecting reports a sign-in in
			// progress until onActivityResult runs.
			mConnecting = true;
			try {
				result.startResolutionForResult(mActivity, mRequestCode);
				// Returning skips the failure report; the outcome arrives later through
				// onActivityResult.
				return;
			} catch (IntentSender.SendIntentException e) {
				debugLog("resolution failed: " + e);
			}
		}
		mConnecting = false;
		mListener.onSignInFailed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored, so the activity can forward all of its
		// results here.
		if (requestCode != mRequestCode) return;
		debugLog("sign-in screen returned " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			mConnectionResult = null;
			connect();
		} else {
			mConnecting = false;
			mListener.onSignInFailed();
		}
	}

	public void signOut() {
		if (!isSignedIn()) return;
		// Games.signOut needs a connected client, hence the guard above; unlike disconnect, no
		// onDisconnected event is sent.
		Games.signOut(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}

	public void disconnect() {
		if (!isSignedIn()) return;
		mGoogleApiClient.disconnect();
		mListener.onDisconnected();
	}
}
