/*
 * Base class for the app's tests. One API server object is shared by every test in the JVM. Before
 * each test the recommend service is bound, ButterKnife clicks are unblocked and external storage
 * is fresh; afterwards every screen left in Screens.opened is closed. Subclasses use signIn for a
 * signed-in account and waitUntil to wait, and both keep running the main looper so results from
 * other threads reach the app.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.server.ApiServerStandIn;
import com.ralvenex.befriend.service.RecommendService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the server stand-in as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static and started only while null, so every test class in the JVM talks to the same server.
     */
    protected static ApiServerStandIn server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServerStandIn.start();
        }
    }

    /** As a phone does, binding the recommend service hands over the service's own binder. */
    @Before
    public void bindRecommendService() {
        // The service is created the normal way, and its onBind result is what any bind to
        // RecommendService receives.
        RecommendService service = Robolectric.buildService(RecommendService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecommendService.class), service.onBind(null));
    }

    /** A ButterKnife click blocks further clicks until the main looper runs; a test that ended first must not block the next. */
    @Before
    public void allowClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null receiver; setting it to true undoes a block left by
        // an earlier test.
        enabled.setBoolean(null, true);
    }

    /**
     * Each test is a new phone: the public Downloads folder lies in its external storage, and the app's file provider,
     * which keeps the storage roots it first saw for the process, sees this phone's.
     */
    @Before
    public void freshStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // Clearing the cached roots makes FileProvider build them again from the storage set just
        // above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Closes the screens a test opened, as a phone does once they are left, so none of them hears the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : Screens.opened) {
            try {
                // Pause, stop, destroy is the order the lifecycle allows from a resumed screen.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close cleanly stays as it is
            }
        }
        // Emptied so the next test starts with no screens.
        Screens.opened.clear();
    }

    /** Registers the account with the sign-in stand-in (if new) and signs in through LoginHelper; returns its esid. */
    protected static String signIn(String account, String password) {
        // A one-element array lets the anonymous Handler store the value that the wait conditions
        // read.
        final int[] what = {-1};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        // A bare activity only to give LoginHelper a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.startPasswordRegister(activity, handler, account, password);
        // Either 4 or 5 ends this wait, whichever the register step sends.
        waitUntil(() -> what[0] == 4 || what[0] == 5);
        // Reset so a message left from the register step can't end the sign-in wait.
        what[0] = -1;
        LoginHelper.startSsoLogin(activity, handler, account, password);
        waitUntil(() -> what[0] == 0);
        return TTApplication.authBean.getEsid();
    }

    /** Runs the main looper until the condition holds (background threads and HTTP answer meanwhile). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The limit is ten seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs whatever is queued on the main looper, including messages posted from
            // other threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets those threads run before the condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
