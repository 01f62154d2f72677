package plugin.fingersoftsdk.GoogleServices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Class that allows to save progress of the game over Google Snapshots
 */
public class GooglePlaySnapshot implements CoronaActivity.OnActivityResultHandler, NamedJavaFunction {
	// [Lua->Java] Lua string -> choose what operation to do ("save", anything else loads)
	private static String KEY_ACTION = "action";
	/**
	 * [Lua->Java] Lua string -> title of the selection dialog, only read when the dialog is shown;
	 * "My Saves" when absent
	 */
	private static String KEY_UITITLE = "uititle";
	// [Lua->Java] Lua string  ->the name of the save to be loaded
	private static String KEY_SAVENAME = "save";
	// [Lua->Java] Lua number -> max number of saves to be displayed (only for the UI dialog)
	private static String KEY_SAVENUM = "save_number";
	// [Lua->Java] Lua bool -> is save button enabled (only for the UI dialog)
	private static String KEY_ENABLESAVE = "save_enabled";
	// [Lua->Java] Lua bool -> is delete button enabled (only for the UI dialog)
	private static String KEY_ENABLEDELETE = "delete_enabled";
	// [Lua->Java] Lua string -> description that is saved along with the save and that is shown in the UI save options
	private static String KEY_DESCRIPTION = "description";
	// [Lua->Java] Lua string -> image to be saved along with the game save, possibility to take the image from path
	private static String KEY_IMAGE = "image";
	// [Lua->Java] Lua string -> path, directory for the file containing the image
	private static String KEY_IMAGE_PATH = "path";
	// [Lua->Java] Lua number -> milliseconds player played on this progress, this is shown in the UI save dialog
	private static String KEY_PLAYEDTIME = "playedtime";
	// [Lua->Java] Lua number -> progress value stored with the save
	private static String KEY_PROGRESS = "progress";
	// [Lua->Java] Lua string -> data to be saved, required when saving
	private static String KEY_SAVEDATA = "data";
	// [Lua->Java] Java parameter -> How many times we will try to resolve snapshots conflicts
	private static int MAX_RESOLVE_COUNT = 5;

	// [Java->Lua] Google callback function reference
	private int mCallbackRef;
	// [Java->Lua] Java -> Lua dispatcher (used for callbacks)
	private CoronaRuntimeTaskDispatcher mDispatcher;
	// [Java->Java] Possible actions that we can do with snapshots
	private String mAction;
	// [Java->Java] Snapshot parameters provided from Lua to archive the progress
	private HashMap <String, String> mSaveParameters;
	/**
	 * Sends the result to the Lua callback as three strings in this order: action, "success" or
	 * "failed", data. mSaveParameters is cleared right away, before the task runs, so no caller
	 * may read it after this call.
	 */
	private void CallBackHelper(final boolean success, final String data){
		CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
			//[Java->Lua] Callback dispatcher to report back to Lua
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				if(DataManager.getInstance() == null){
					Log.e("CallBackHelper", "DataManager instance is empty! Can not create callback to LUA");
				}	else{
					// mAction is read when the task runs on the Lua thread, not when it is queued,
					// so a newer invoke that sets mAction first changes the reported action.
					List<String> mSend = new ArrayList<>();
					mSend.add(mAction);
					mSend.add(success ? "success" : "failed");
					mSend.add(data);

					CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(),mCallbackRef,mSend, false);
				}
				//clean possible state from the last call
				mAction = "na";
			}
		};

		try{
			//clean the parameters so we can be sure that they are empty for the next operation
			if(mSaveParameters != null) mSaveParameters.clear();
		}catch (NullPointerException e){
			Log.e("CallbackHelper", "Trying to clear null mSaveParameters!");
		}

		mDispatcher.send(myTask);
	}
	/**
	 * With setBack true the callback reports "back" as the action instead of the requested one.
	 */
	private void CallBackHelper(final boolean success, final String data, boolean setBack){
		//put the back event into the mAction for later debug
		if(setBack){
			mAction = "back";
		}

		CallBackHelper(success, data);
	}

	/**
	 * Opens with create set to false, so a name that does not exist fails to open and reports
	 * "empty" rather than creating a save. Returns -2 when the manager or helper is missing, -1
	 * when the snapshot cannot be opened, otherwise the open status code.
	 */
	private void LoadSnapshotData(String snapshotName){
		// await() blocks until Play Games answers and must not run on the UI thread, so the work
		// is done in an AsyncTask.
		new AsyncTask<Void, Void, Integer>(){
			@Override
			protected Integer doInBackground(Void... params) {
				if(DataManager.getInstance() == null){
					Log.e("LoadSnapshotData", "Error while loading data, DataManager null!");
					return -2;
				} else if(DataManager.getInstance().gameHelper == null){
					Log.e(DataManager.getInstance().applicationTag, "Error while loading data, GameHelper null!");
					return -2;
				}

				//open the snapshot with the selected name
				Snapshots.OpenSnapshotResult result = Games.Snapshots.open(DataManager.getInstance().gameHelper.getApiClient(), snapshotName, false).await();

				//check the results and load the data from the snapshot
				Snapshot snapshot = processSnapshotOpenResult(result,0);
				// Null covers both a failed open and a conflict still unresolved after
				// MAX_RESOLVE_COUNT attempts.
				if (snapshot != null) {
					try {
						byte[] data = snapshot.getSnapshotContents().readFully();
						// Decoded with the platform default charset, the same charset getBytes()
						// uses when saving.
						String content = new String(data);

						Log.d(DataManager.getInstance().applicationTag, "Snapshot loaded: "+snapshot.getMetadata().getUniqueName() + "\n" + content);
						CallBackHelper(true, content);
					} catch (IOException e) {
						//Failed to read the snapshot data
						Log.e(DataManager.getInstance().applicationTag, "Error while loading the data from snapshot: "+e.toString());
						CallBackHelper(false, "empty");
					}
					// A load changes nothing, so the snapshot is discarded, which closes it.
					Games.Snapshots.discardAndClose(DataManager.getInstance().gameHelper.getApiClient(), snapshot);
					// This is the status of the first open, so it stays the conflict code even
					// when the conflict was resolved.
					return result.getStatus().getStatusCode();
				}
				else{
					CallBackHelper(false, "empty");
				}

				//the snapshot could not be opened
				return -1;
			}
		}.execute();
	}

	/**
	 * Helper function to parse values from the LUA to parameters, in this case we already know that there will be only one function called, so we can simply collect parameters
	 * @param state Lua state holding the table
	 * @param index stack index of the table
	 * @return Hashmap with parsed Key entries and String values (transformed)
	 */
	private HashMap<String,String> ParseArrayParameters(LuaState state, int index){
		//create the map for the parsed values
		HashMap<String,String> arrayValues = new HashMap<String, String>();

		// A non-table argument or a failing key stops parsing here, and the entries read so far
		// are returned, possibly none.
		try{
			String key = "";
			//check if we are really table
			state.checkType(index, LuaType.TABLE);
			//push first parameter
			state.pushNil();
			//read all other parameters
			while (state.next(index)) {
				// Keys must be strings or numbers. Only the value is popped because next() needs
				// the key left on the stack to find the following entry.
				key = state.checkString(-2);
				arrayValues.put(key,state.toString(-1));
				state.pop(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayValues;
	}
	/**
	 * Method that will save the data to the snapshot
	 * @Param snapshotName name of the snapshot that we wanna create
	 */
	private void SaveSnapshotData(String snapshotName){
		// A copy taken now, so that a later invoke or callback that replaces or clears the shared
		// map does not change what this save writes.
		final HashMap<String, String> mSaveParameters = new HashMap<String, String>(this.mSaveParameters);
		//saving can take longer some time so we need to run it on saperate thread
		new AsyncTask<Void, Void, Integer>(){
			// Opens with create set to true, so a new name makes a new snapshot. The parameters
			// are read from the copy above.
			@Override
			protected Integer doInBackground(Void... params) {
				if(DataManager.getInstance() == null){
					Log.e("SaveSnapshotData", "Error while loading data, DataManager null!");
					return -2;
				} else if(DataManager.getInstance().gameHelper == null){
					Log.e(DataManager.getInstance().applicationTag, "Error while saving data, GameHelper null!");
					return -2;
				}

				//get the reference to the corona activity easily
				CoronaActivity mActivity = CoronaEnvironment.getCoronaActivity();
				//Open the snapshot
				Snapshots.OpenSnapshotResult result = Games.Snapshots.open(DataManager.getInstance().gameHelper.getApiClient(), snapshotName, true).await();
				//Process the opening result
				Snapshot snapshot = processSnapshotOpenResult(result,0);

				//if not successful, return
				if (snapshot == null || mSaveParameters == null){
					CallBackHelper(false, "empty");
					return  -1;
				}
				else if (!mSaveParameters.containsKey(KEY_SAVEDATA)){
					Games.Snapshots.discardAndClose(DataManager.getInstance().gameHelper.getApiClient(), snapshot);
					CallBackHelper(false, "Error: no data to save");
					return 0;
				}

				//saving data time
				String saveData = mSaveParameters.get(KEY_SAVEDATA);
				// Replaces the contents with the default-charset bytes of the Lua string.
				// LoadSnapshotData decodes them the same way.
				snapshot.getSnapshotContents().writeBytes(saveData.getBytes());

				//This is the presistant UI data
				SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();

				if(mSaveParameters.containsKey(KEY_DESCRIPTION)){
					builder.setDescription(mSaveParameters.get(KEY_DESCRIPTION));
				}
				if(mSaveParameters.containsKey(KEY_PLAYEDTIME)){
					// playedtime and progress are Lua numbers, and a fraction is cut off. Text that is
					// no number makes parseDouble throw out of the task before the commit, and then no
					// callback is sent.
					builder.setPlayedTimeMillis((long) Double.parseDouble(mSaveParameters.get(KEY_PLAYEDTIME)));
				}
				if(mSaveParameters.containsKey(KEY_PROGRESS)){
					builder.setProgressValue((long) Double.parseDouble(mSaveParameters.get(KEY_PROGRESS)));
				}

				// Image problems are only logged. The save is still committed, just without a
				// cover image.
				try {
					if(mSaveParameters.containsKey(KEY_IMAGE)){
						//try to read the image from img path
						String imgName = mSaveParameters.get(KEY_IMAGE);
						Bitmap mImageBitmap = null;

						if(mSaveParameters.containsKey(KEY_IMAGE_PATH)){
							//if we have path specified, try to read image from that path
							mImageBitmap = BitmapFactory.decodeFile( mSaveParameters.get(KEY_IMAGE_PATH) + imgName);
						}

						// Tried when no path was given or decoding from the path failed. A missing
						// asset throws and lands in the catch below.
						if(mImageBitmap == null){
							//try to read in from apk data directory, maybe we have it stored in there as an asset
							mImageBitmap = BitmapFactory.decodeStream(mActivity.getAssets().open(imgName));
						}

						//set found image to the builder
						if( mImageBitmap != null) builder.setCoverImage(mImageBitmap);
					}
				} catch (Exception e){
					Log.e(DataManager.getInstance().applicationTag, "Error while trying to create bitmap from image " + mSaveParameters.get(KEY_IMAGE) + " from path " + mSaveParameters.get(KEY_IMAGE_PATH) + "\n" + e.toString());
				}

				//Create the final metadata and save the snapshot
				SnapshotMetadataChange metadataChange = builder.build();
				// Writes the contents and metadata in one step and closes the snapshot, so the
				// snapshot object must not be used after this.
				Snapshots.CommitSnapshotResult mCommitResult = Games.Snapshots.commitAndClose(DataManager.getInstance().gameHelper.getApiClient(), snapshot, metadataChange).await();

				//check the number of result and return the error code back
				if(mCommitResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
					CallBackHelper(true, saveData);
				}	else{
					CallBackHelper(false, "empty");
				}

				//return the result status code
				return mCommitResult.getStatus().getStatusCode();
			}

		}.execute();
	}

	/**
	 * [Lua->Java] Name of the function
	 * @return the Lua function name
	 */
	@Override
	public String getName() {
		// Lua calls this plugin function by this name.
		return "googlePlaySnapshot";
	}

	/**
	 * [Lua->Java] LUA function to save or load a snapshot, optionally through the UI dialog
	 * @param luaState
	 * @return
	 */
	@Override
	public int invoke(LuaState luaState) {
		// Lua arguments: 1 is the callback function, 2 is a boolean that shows the dialog, 3 is
		// the parameter table. Every call overwrites the callback, action and parameters kept on
		// this shared instance.
		final CoronaActivity mActivity = CoronaEnvironment.getCoronaActivity();
		final DataManager mManager = DataManager.getInstance();

		Log.d(mManager.applicationTag, "Invoking googlePlaySaveSnapshot");

		//create the callback function
		mCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(luaState, 1);
		mDispatcher = new CoronaRuntimeTaskDispatcher(luaState);

		//Activity can not be loaded, we can't do anything more
		if (mActivity == null || mManager.gameHelper == null) {
			Log.d(mManager.applicationTag, "Game Helper is not initialized, please do this first");
			mAction = "na";

			CallBackHelper(false,"login required");

			// Nothing is returned to Lua directly. Results only arrive through the callback.
			return 0;
		}

		//[Lua->Java] Load stack parameters
		final boolean isDialog = luaState.checkBoolean(2);
		// A non-table argument gives an empty map, which ends below with "action required".
		mSaveParameters = ParseArrayParameters(luaState, 3);

		//do we have action parameter?
		if(!mSaveParameters.containsKey(KEY_ACTION)){
			mAction = "na";
			CallBackHelper(false, "action required");

			return 0;
		}	else{
			//load action
			mAction = mSaveParameters.get(KEY_ACTION);
		}

		//is this the GUI load?
		if (isDialog) {
			//display the UI showing the snapshot list, the result comes back in onHandleActivityResult
			final GooglePlaySnapshot mSnapshotObject = this;

			// Starting the selection activity is done on the UI thread. Defaults are 10 saves, add
			// button off, delete button on.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					//display the UI
					int maxNumOfSavedGamesToShow = 10;
					boolean allowAddButton = false;
					boolean allowDeleteButton = true;
					String uiTitile = "My Saves";

					if(mSaveParameters.containsKey(KEY_UITITLE)) uiTitile = mSaveParameters.get(KEY_UITITLE);
					// Must be integer text such as "5". Other text makes parseInt throw on the UI
					// thread.
					if(mSaveParameters.containsKey(KEY_SAVENUM)) maxNumOfSavedGamesToShow = Integer.parseInt(mSaveParameters.get(KEY_SAVENUM));
					// Only text equal to "true", in any case, turns an option on. Anything else
					// turns it off.
					if(mSaveParameters.containsKey(KEY_ENABLESAVE)) allowAddButton = mSaveParameters.get(KEY_ENABLESAVE).equalsIgnoreCase("true");
					if(mSaveParameters.containsKey(KEY_ENABLEDELETE)) allowDeleteButton = mSaveParameters.get(KEY_ENABLEDELETE).equalsIgnoreCase("true");

					Intent intent = Games.Snapshots.getSelectSnapshotIntent(mManager.gameHelper.getApiClient(), uiTitile, allowAddButton, allowDeleteButton, maxNumOfSavedGamesToShow);

					// The returned request code routes the dialog result back to this object's
					// onHandleActivityResult.
					mManager.snapshotSaveRequest = mActivity.registerActivityResultHandler(mSnapshotObject);
					mActivity.startActivityForResult(intent, mManager.snapshotSaveRequest);
				}
			});
		} else {
			//the save or load should be done on the background
			//if we are trying to load or save we need at least the name of the save
			if(mSaveParameters.containsKey(KEY_SAVENAME)){
				// Only the exact, case-sensitive "save" saves. Any other action loads.
				if(mAction.equals("save")){
					//we need to provide data to be saved
					if(mSaveParameters.containsKey(KEY_SAVEDATA)){
						SaveSnapshotData(mSaveParameters.get(KEY_SAVENAME));
					}	else{
						// A save without data fails as it does after the dialog.
						CallBackHelper(false, "Error: no data to save");
					}
				}	else{
					LoadSnapshotData(mSaveParameters.get(KEY_SAVENAME));
				}
			}	else{
				//parameters are not correct
				mAction ="na";
				CallBackHelper(false, "incorrect parameters");
			}
		}

		return 0;
	}

	/**
	 * [Java->Java] onActivity handle that is called once the snapshot selection UI returns
	 * @param mActivity as Corona activity
	 * @param requestCode is the code to what we are currently replying
	 * @param resultCode is the result of the operation
	 * @param intent result data of the selection UI
	 */
	@Override
	public void onHandleActivityResult(CoronaActivity mActivity, int requestCode, int resultCode,
			Intent intent) {
		// Unregistered so that one dialog produces only one result for this handler.
		mActivity.unregisterActivityResultHandler(this);

		// A null intent is treated as the back button and reported with the action "back".
		if(DataManager.getInstance().gameHelper == null || intent == null) {
			//the activity was created wrong by the ui, the initialization failed
			if(intent == null){
				//This means that back button was pressed
				CallBackHelper(false, "empty", true);
			}
			return;
		}

		//check if we have the boolean needed to see if we was creating the new snapshot or loading existing one (see UI API)
		if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
			// load existing snapshot
			SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");

			Log.d(DataManager.getInstance().applicationTag, "Loading snapshot named: "+snapshotMetadata.getUniqueName());

			// In dialog mode the picked snapshot's unique name is used and any "save" parameter is
			// ignored.
			String currentSaveName = snapshotMetadata.getUniqueName();
			if(mAction.equals("save")){
				SaveSnapshotData(currentSaveName);
			}	else{
				LoadSnapshotData(currentSaveName);
			}

		} else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
			// create new snapshot
			String unique = new BigInteger(281, new Random()).toString(13);
			Log.d(DataManager.getInstance().applicationTag, "Saving new snapshot");

			// New names are "ui_save-" plus a random 281-bit number in base 13: at most 76 digits,
			// so at most 84 characters.
			if(mAction.equals("save")){
				SaveSnapshotData("ui_save-" + unique);
			}	else{
				//we are trying to load from the snapshot that does not exist, there is something wrong with the application
				CallBackHelper(false, "empty");
			}
		}
	}

	/**
	 * [Java->Java] Helper method to solve conflicts
	 * @param result result of opening the snapshot
	 * @param retryCount number of conflict resolutions already tried
	 * @return snapshot we currently aim for
	 */
	Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount){
		// Counted before the check. Starting from 0, at most 5 resolveConflict calls are made, and
		// the result of the 5th is not examined.
		retryCount++;

		int status = result.getStatus().getStatusCode();

		if (status == GamesStatusCodes.STATUS_OK) {
			return result.getSnapshot();
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
			return result.getSnapshot();
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			// Resolve between conflicts by selecting the most recently modified version.
			Snapshot mSnapshot = result.getSnapshot();
			Snapshot mConflictSnapshot = result.getConflictingSnapshot();
			// The newer last-modified time wins. On a tie the snapshot from the result is kept.
			if (mSnapshot.getMetadata().getLastModifiedTimestamp() < mConflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
				mSnapshot = mConflictSnapshot;
			}
			// Resolve the conflict
			Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(DataManager.getInstance().gameHelper.getApiClient(),
					result.getConflictId(), mSnapshot).await();

			//Try resolving the conflict one more time
			if(retryCount < MAX_RESOLVE_COUNT){
				// The resolve result can report a new conflict, so it goes through the same status
				// checks.
				return processSnapshotOpenResult(resolveResult, retryCount);
			}
			else{
				Log.d(DataManager.getInstance().applicationTag, "Failed to resolve snapshots conflicts");
				return null;
			}
		}
		//If we are here something went wrong
		return null;
	}
}
