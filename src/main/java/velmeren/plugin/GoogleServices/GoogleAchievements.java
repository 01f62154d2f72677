/*
 * Wraps the Play Games achievements client so the plugin can unlock, increment, load and show
 * achievements for a signed-in account. connect must be called with an account before any other
 * operation: until then, and again after disconnect, each operation logs an error and returns
 * without calling its listener. Loading and fetching the achievements screen are asynchronous,
 * with results delivered later through the two listener interfaces.
 */
package velmeren.plugin.GoogleServices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

// This corresponds to the achievements API of the Google Play Games Services API.
public class GoogleAchievements
{
    /**
     * Receives the result of getAchievementsIntent: onSuccess gets the intent for the achievements
     * screen when the task succeeds, and onFailed is called when it fails.
     */
    public static interface AchievementsViewListener
    {
        public void onSuccess(Intent intent);
        public void onFailed();
    };

    /**
     * Has only a success callback, so a failed load, or one that yields a null buffer, never
     * reaches the listener.
     */
    public static interface AchievementsLoadListener
    {
        public void onSuccess(AchievementBuffer buffer);
    };

    private static final String TAG = "GoogleAchievements";
    /**
     * Null before connect and after disconnect; every public operation checks it first.
     */
    private AchievementsClient mAchievementsClient;
    private Activity mActivity;
    public GoogleAchievements(Activity activity)
    {
        mActivity = activity;
    }

    public void connect(GoogleSignInAccount account)
    {
        // Replaces any earlier client, so calling connect again with another account switches all
        // later calls to that account.
        mAchievementsClient = Games.getAchievementsClient(mActivity, account);
    }

    public void disconnect()
    {
        mAchievementsClient = null;
    }

    public void unlock(final String id)
    {
        if(null == mAchievementsClient)
        {
            Log.e(TAG, "GoogleAchievements unlock - not signed in ");
            return;
        }

        // The returned task is not observed, so a failed unlock is not reported to the caller.
        mAchievementsClient.unlock(id);
    }

    public void increment(final String id, final int increment)
    {
        if(null == mAchievementsClient)
        {
            Log.e(TAG, "GoogleAchievements unlock - not signed in ");
            return;
        }

        // The step count is passed through unchanged, and the result is not observed here either.
        mAchievementsClient.increment(id, increment);
    }

    public void load(final AchievementsLoadListener listener)
    {
        if(null == mAchievementsClient)
        {
            Log.e(TAG, "GoogleAchievements unlock - not signed in ");
            return;
        }

        // Passing true asks for fresh data instead of cached results, and the listener receives
        // the buffer from the task's annotated result.
        mAchievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                AchievementBuffer buffer = achievementBufferAnnotatedData.get();
                if(null != buffer)
                {
                    listener.onSuccess(buffer);
                }
            }
        });
    }

    public void getAchievementsIntent(final AchievementsViewListener listener)
    {
        if(null == mAchievementsClient)
        {
            Log.e(TAG, "GoogleAchievements unlock - not signed in ");
            return;
        }

        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        listener.onSuccess(intent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "GoogleAchievements failed to load achievements intent");
                        listener.onFailed();
                    }
                });
    }
}
