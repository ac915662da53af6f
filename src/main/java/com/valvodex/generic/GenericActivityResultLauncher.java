package com.valvodex.generic;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function3;

/**
 * Activity result handler for activities from {@link androidx.activity.ComponentActivity#getActivityResultRegistry}.
 */
final class GenericActivityResultLauncher implements DefaultLifecycleObserver{
    /**
     * Every Launcher shares this one registry key; results are told apart by the Launcher kept in
     * the contract, not by the key.
     */
    private static final String KEY = "com.valvodex.generic.GenericActivityResultLauncher";

    private final ActivityResultRegistry registry;
    private ActivityResultLauncher<Launcher> launcher;

    /**
     * Generic ActivityResultLauncher with Args type Launcher and Result type LauncherResult
     * @param registry Activity result registry from activity
     * @param lifecycle Lifecycle observer so that it can bind itself to the lifecycle of the host.
     */
    public GenericActivityResultLauncher(@NonNull ActivityResultRegistry registry, @NonNull Lifecycle lifecycle) {
        this.registry = registry;

        lifecycle.addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Registration waits for onCreate, so launcher is null until then and a launch() before it
        // fails with a NullPointerException. Registering against a lifecycle owner must happen
        // before the owner reaches STARTED.
        launcher = registry.register(
                KEY,
                owner,
                new LauncherContract(),
                result -> {
                    // The Boolean returned by the callback is ignored here.
                    result.getResultFunc()
                            .invoke( result.getRequestCode(),  result.getResultCode(),  result.getResultIntent());
                }
        );

    }

    /**
     * Create launcher for activity with unique request code.
     * @param requestCode Unique request code from activity
     * @param resultFunc Function invoked when activity finishes it's business and returns to this activity.
     * @return Launcher object for specified requestCode and resultFunc.
     */
    public Launcher newLauncher(int requestCode, @NonNull Function3<Integer,Integer,Intent,Boolean> resultFunc) {
        // Uniqueness of requestCode is not checked here; the code is only handed back to
        // resultFunc.
        return new Launcher(requestCode, resultFunc);
    }

    /**
     * Launcher arguments with Intent for launching activity and callback Function 3 which will be invoked with the result.
     */
    public class Launcher {
        @NonNull
        private final Function3<Integer,Integer,Intent,Boolean> resultFunc;
        private final int requestCode;

        @Nullable
        protected Intent intent;

        /**
         * Launch object stores arguments used in Activity result handlers.
         * @param requestCode Unique code of launcher;
         * @param resultFunc Function 3 with signature (requestCode,resultCode,resultIntent)
         */
        private Launcher(int requestCode, @NonNull  Function3<Integer,Integer,Intent,Boolean> resultFunc) {
            this.requestCode = requestCode;
            this.resultFunc = resultFunc;

            // Stays null until launch() sets it, so getIntent() is null before the first launch.
            intent = null;
        }

        /**
         * Method to Launch activity through it's intent. Wrapper for {@link ActivityResultLauncher#launch(Object, ActivityOptionsCompat)}.
         * @param intent Intent for background activity, that needs to be launched.
         */
        public void launch(@NonNull Intent intent) {
            launch(intent, null);
        }

        /**
         * Method to Launch activity through it's intent. Wrapper for {@link ActivityResultLauncher#launch(Object, ActivityOptionsCompat)}.
         * @param intent Intent for background activity, that needs to be launched.
         * @param options Activity options used to specify additional options for how intent should be started.
         */
        public void launch(@NonNull Intent intent, @Nullable ActivityOptionsCompat options) {
            // Stored first because LauncherContract.createIntent reads it back through
            // getIntent(). Launching again from the same Launcher replaces it.
            this.intent = intent;
            launcher.launch(this, options);
        }

        /**
         * The request code unique identifies a requester.
         * @return Unique request code
         */
        public int getRequestCode() {
            return requestCode;
        }

        /**
         * Result callback function that receives the request code, result code and intent
         * @return Returns the result of processing the responses.
         */
        @NonNull
        public Function3<Integer,Integer,Intent, Boolean> getResultFunc() {
            return resultFunc;
        }

        /**
         * Intent for the activity to launch
         * @return Intent object.
         */
        @Nullable
        public Intent getIntent() {
            return intent;
        }

    }

    private static class LauncherResult {

        @Nullable
        private final Intent resultIntent;

        private final int requestCode;
        private final int resultCode;

        @NonNull
        private final Function3<Integer,Integer,Intent, Boolean> resultFunc;

        private LauncherResult(int requestCode, int resultCode, @Nullable Intent resultIntent,  @NonNull Function3<Integer,Integer,Intent, Boolean> resultFunc) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultIntent = resultIntent;

            this.resultFunc = resultFunc;
        }

        /**
         * Result code returned from the activity.
         * @return Activity result code, that indicates success or failure reason.
         */
        public int getResultCode() {
            return resultCode;
        }

        /**
         * Result data returned from the activity.
         * @return Result data returned from the activity.
         */
        @Nullable
        public Intent getResultIntent() {
            return resultIntent;
        }

        /**
         * Request code of the launcher that started the activity
         * @return Request code issued by the calling activity.
         */
        public int getRequestCode() {
            return requestCode;
        }

        /**
         * Result callback function that receives the request code, result code and intent
         * @return Returns the result of processing the responses.
         */
        @NonNull
        public Function3<Integer,Integer,Intent, Boolean> getResultFunc() {
            return resultFunc;
        }


    }

    // Contracts
    private static class LauncherContract extends ActivityResultContract<Launcher, LauncherResult> {

        /**
         * Holds only the most recent Launcher. If two launches overlap, both results are reported
         * with the later one's request code and callback.
         */
        private Launcher params;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Launcher input) {
            // Kept so parseResult can route the result back to the Launcher that started the
            // activity.
            this.params= input;
            return input.getIntent();
        }


        @Override
        public LauncherResult parseResult(int resultCode, @Nullable Intent intent) {
            // params is null when no launch went through this contract instance. Each onCreate
            // registers a new contract, so this is the case after the host is recreated.
            if ( params != null ) {
                return new LauncherResult(params.getRequestCode(), resultCode, intent, params.getResultFunc()   );
            }
            else {
                // Fallback reports request code 0 to a callback that does nothing and returns
                // false, so the result is dropped.
                return new LauncherResult(0, resultCode, intent, (requestCode, result, data) -> false   );
            }
        }



    }
}
