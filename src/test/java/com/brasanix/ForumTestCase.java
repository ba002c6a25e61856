/*
 * Base for the screen tests. A test server is started once per class and reset before each test,
 * and AsyncTask work is held in a paused executor so a test decides when background tasks run.
 * waitForTasks drains that executor and the main looper together, and launch and click build on
 * it. View lookups go through MCResource against the activity field, which a test must set first.
 */
package com.brasanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasanix.forum.android.application.ForumCacheData;
import com.brasanix.forum.android.application.MCForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.SettingModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCResource;
import com.brasanix.stub.ForumServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the stand-in server, and waiting for the screens' tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

    protected static ForumServer server;
    /**
     * Replaced before each test and installed as the AsyncTask executor, so tasks queued by a
     * screen wait here until runAll.
     */
    private PausedExecutorService executor;
    /** The screen the view, text and click helpers look in. */
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ForumServer.start(18080);
    }

    @Before
    public void setUpTasks() {
        server.reset();
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the screens' tasks and the main looper until nothing is left to do. */
    protected void waitForTasks() {
        // Stops after four rounds in a row in which no task ran, or after 400 rounds (about ten
        // seconds of sleep). A round that runs anything resets the count, since a finished task
        // may queue another through the looper.
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ran == 0 ? quiet + 1 : 0;
            try {
                // The pause gives the server and other threads time to answer before the next
                // round.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before the wait runs its
        // start-up tasks.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls))
                .setup().get();
        waitForTasks();
        return activity;
    }

    /** The boards' settings, once the app's start-up load has brought them. */
    protected SettingModel waitForBoardSettings() throws InterruptedException {
        ForumCacheData cache = ((MCForumApplication) RuntimeEnvironment.getApplication()).getForumCacheData();
        // Polls up to 200 times at 25 ms each; on timeout the still-empty model is returned rather
        // than an error.
        for (int i = 0; i < 200 && cache.getSettingModel().getSettingModelHash().isEmpty(); i++) {
            Thread.sleep(25);
        }
        return cache.getSettingModel();
    }

    protected View view(String name) {
        return activity.findViewById(MCResource.getInstance(activity).getViewId(name));
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** Clicks the view, waits for the tasks, and gives the screen it started, if any. */
    protected Intent click(String name) {
        view(name).performClick();
        waitForTasks();
        // Null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs uid 1 (tester) in against the server, as the sign-in screen does. */
    protected void signIn() {
        new UserServiceImpl(RuntimeEnvironment.getApplication()).loginUser("tester", "123456");
    }

    protected boolean signedIn() {
        return SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).getAccessToken().length() > 0;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
