package org.elvavan.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.selrorex.arch.Provider;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.model.user.UserUseCase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import org.elvavan.mobile.model.user.AnonymousUserUseCase;
import org.elvavan.mobile.view.MainActivity;
import org.elvavan.stubs.StandInServers;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the real AnonymousApplication of the manifest against the server stand-ins, which are up
 * before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * The registry and the media router are process-wide: each test's application registers anew. Idles first, so that
     * what a click posted (ButterKnife re-enables clicks from the looper) runs before the next test.
     */
    @After
    public void clearRegistry() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Provider.get(InjectionModel.class).cancel("locations");
        Field values = Provider.class.getDeclaredField("VALUES");
        values.setAccessible(true);
        ((Set<?>) values.get(null)).clear();
        Field router = MediaRouter.class.getDeclaredField("instance");
        router.setAccessible(true);
        router.set(null, null);
    }

    protected static AnonymousApplication app() {
        return (AnonymousApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity from the launcher's intent and lets the first-run delay pass. */
    protected static ActivityController<MainActivity> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper, where the servers' replies arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T> T get(Class<T> clazz) {
        return Provider.get(clazz);
    }

    /** Waits for the config that the application asked for at its start. */
    protected static void awaitConfig() throws Exception {
        waitFor(() -> get(LocationUseCase.class).getLocations() != null);
    }

    /** After the premium config arrived, the free campaign's install referrer: the free stack, a free account. */
    protected static void switchToFree() throws Exception {
        awaitConfig();
        app().onReferrer("utm_source=ads&campaigntype=a&network=g");
        waitFor(() -> get(UserUseCase.class).getUser().getUsername() != null);
    }

    /** The premium user with credentials and the config's first location. */
    protected static void premiumReady() throws Exception {
        awaitConfig();
        ((AnonymousUserUseCase) get(UserUseCase.class)).premiumAccount("alice", "secret");
        get(LocationUseCase.class).setLocation(get(LocationUseCase.class).getLocations()[0]);
    }

    /** A new process of the app: a new application on the same stored data. */
    protected static AnonymousApplication restart() throws Exception {
        new AppTestBase() {
        }.clearRegistry();
        AnonymousApplication app = new AnonymousApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, app().getBaseContext());
        RuntimeEnvironment.application = app;
        app.onCreate();
        return app;
    }
}
