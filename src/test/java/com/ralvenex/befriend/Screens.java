/*
 * Lets Robolectric tests act like a user on a phone. goOn advances the paused main looper in 100
 * ms steps and passes any explicitly started activity to open. open builds that activity through
 * to a resumed, visible state, records its controller in opened and makes it current. texts, find
 * and row walk a screen's view tree depth-first in child order, skipping any view that is not
 * VISIBLE together with all its children. draw lays out the decor view at a fixed 720 by 1280 and
 * saves it as a PNG. All state is static, so it is shared by every test in the same JVM.
 */
package com.ralvenex.befriend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives screens as a phone would: lets time pass, opens each activity the app starts, and reads or draws what shows.
 */
public class Screens {

    /**
     * Only open sets this, so after a screen finishes it keeps pointing at that screen until the
     * next open.
     */
    public static Activity current;

    /** The screens opened in the current test; AppTest closes them after it. */
    public static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Opens the activity of an intent the app (or a test) started and makes it the current screen. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The class is loaded from the intent's component, so the intent must name an explicit
            // component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible in order, so the returned
            // activity already has its views attached.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            opened.add(screen);
            current = screen.get();
            return current;
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an AssertionError fails the calling test without
            // callers needing a throws clause.
            throw new AssertionError(e);
        }
    }

    /** Lets the app run for the given seconds of its clock (with real time for the network); returns the next screen it starts, if any. */
    public static Activity goOn(int seconds) {
        // Each pass adds 100 ms of looper time, so seconds * 10 passes cover the request: 3
        // seconds is 30 passes, 3000 ms. Zero or negative seconds run no pass and return null.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real 20 ms pause gives network threads, which run on wall-clock time, a
                // chance to answer between looper steps. Three seconds of app time therefore cost
                // about 0.6 s of waiting plus the work done.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Peeking first leaves an intent without a component, such as an implicit view intent,
            // in the queue for the test to read. Only an explicit start is taken off the queue and
            // opened.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
        // Null means no explicit start came within the time; tests assert this to prove nothing
        // more was opened.
        return null;
    }

    /** The texts of the visible text views of a screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Only the view's own visibility flag is checked, so a visible view scrolled off screen still
     * counts. Empty texts are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible text view of a screen that shows the text, or null. */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Same pruned walk as collect, but it stops at the first view whose whole text equals the
     * given one; a partial match is not found.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Putting the instanceof test in the loop condition makes leaf views run no pass.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row of a screen that shows the text. */
    public static View row(Activity activity, String text) {
        View view = find(activity, text);
        // Precondition: the text must show inside an AdapterView or RecyclerView. The climb stops
        // at the child whose parent is the list, which is the row itself.
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Draws the screen into a PNG file (needs native graphics). */
    public static void draw(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs fix the picture at 720 by 1280, whatever screen size the test runs
        // with.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is not checked; if the folder still does not exist,
        // FileOutputStream throws an IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
