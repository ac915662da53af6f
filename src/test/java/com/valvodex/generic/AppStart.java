package com.valvodex.generic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;
import standin.server.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.billing.Store;
import java.time.Duration;

// Starts the app as a user does: the launcher, Start on the welcome view, then the tab screen.
public class AppStart {

    public static ActivityController<GenTabbarActivity> toTabs() {
        return toTabs(splash());
    }

    // The launcher, 4 s on.
    public static GenSplashActivity splash() {
        // Singletons are cleared before the splash is built so it starts from fresh state.
        newProcess();
        GenSplashActivity splash = Robolectric.buildActivity(GenSplashActivity.class).setup().get();
        idle(4);
        return splash;
    }

    // Start on the welcome view, then the tab screen.
    public static ActivityController<GenTabbarActivity> toTabs(GenSplashActivity splash) {
        splash.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The tab screen is built from the intent the Start button started, as the app would
        // launch it.
        ActivityController<GenTabbarActivity> tabs = Robolectric.buildActivity(GenTabbarActivity.class, next).setup();
        idle(2);
        return tabs;
    }

    // The app's singletons start empty, as in a new process.
    private static void newProcess() {
        try {
            // Each class must keep a static field named sharedManager; a rename fails here as an
            // AssertionError.
            for (Class<?> singleton : new Class<?>[]{GenVolumesManager.class, GenInAppPurchaseManager.class, GenConfigurationManager.class,
                    GenServerInfoManager.class, GenCloudBackupManager.class, GenGoogleDriveManager.class}) {
                Field field = singleton.getDeclaredField("sharedManager");
                field.setAccessible(true);
                field.set(null, null);
            }
            // These two classes name their singleton field shared.
            for (Class<?> singleton : new Class<?>[]{GenNotificationCenter.class, GenNetworkManager.class}) {
                Field field = singleton.getDeclaredField("shared");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Purchases from earlier tests are cleared too.
        Store.getShared().reset();
    }

    // The content server stand-in on the manifest's port.
    public static HttpServer contentServer() throws IOException {
        // The content is read from stubs/server/content under the working directory. Port 8391
        // must match the manifest's.
        return ContentServer.start(Paths.get("stubs/server/content").toAbsolutePath(), 8391);
    }

    // Runs the main looper until the condition holds (downloads run on their own threads).
    public static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds, each 1 s of looper time plus 25 ms of real sleep, so about 5 s of
        // real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(1);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the last round, so a condition met on the final idle still
        // passes.
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    // Writes the puzzle's save.xml where the engine writes it, with the saved paths (dot ids) and solved flag.
    public static File writeSave(GenVolumesManager.Puzzle puzzle, String paths, boolean solved) throws IOException {
        File save = new File(GenVolumesManager.getSharedManager().getPuzzlePersistPath(puzzle.getPuzzleId()), "save.xml");
        save.getParentFile().mkdirs();
        // The solved flag is written as "true" or "false".
        Files.writeString(save.toPath(), "<save><header><time total=\"30\" lastSave=\"2024-05-01T10:20:30Z\"/><flags solved=\""
                + solved + "\"/></header><data>" + paths + "</data></save>");
        return save;
    }

    public static void idle(int seconds) {
        // Advances the looper clock and runs the tasks that become due; it does not sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // The list shown in the tab screen's current fragment, as the screen lays it out.
    public static RecyclerView list(GenTabbarActivity activity) {
        // One second of idling first lets a pending layout fill the list.
        idle(1);
        return activity.findViewById(R.id.listview);
    }
}
