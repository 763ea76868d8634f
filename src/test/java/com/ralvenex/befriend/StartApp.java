/*
 * Runs a single Robolectric test that walks the app one screen after another. It optionally signs
 * in through signIn and builds the starting intent from system properties. It then loops over
 * Screens: open starts the first activity, and goOn returns the next one or null. Each screen's
 * title and texts are printed, and the screen is drawn to a numbered PNG.
 */
package com.ralvenex.befriend;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): launches the manifest's launcher activity, or the activity named by -Dstart.activity
 * (e.g. user.ui.LoginActivity, with -Dstart.extras=key=value,key=value), optionally signed in with
 * -Dstart.account/-Dstart.password, and lets the app go on by itself; prints each screen and draws it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Sign-in runs before the intent is built and launched, so the first screen already finds
        // the account signed in. When only start.account is set, the password falls back to
        // 123456.
        if (System.getProperty("start.account") != null) {
            signIn(System.getProperty("start.account"), System.getProperty("start.password", "123456"));
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        String name = System.getProperty("start.activity");
        if (name != null) {
            // The launcher intent is replaced, and the class name is the package plus the given
            // relative name: user.ui.LoginActivity becomes <package>.user.ui.LoginActivity.
            intent = new Intent().setClassName(packageName, packageName + "." + name);
            // A missing or empty start.extras splits into one empty string, which the '=' check
            // skips. Each pair splits at its first '=', so a=b=c gives key a and value b=c, and
            // every extra is put as a String.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        int count = 0;
        Activity screen = Screens.open(intent);
        // Screens.goOn(1) is asked for the next screen before the current one is printed and
        // drawn. Only when that gives null does the loop try goOn(15), and it ends only when both
        // give null.
        while (screen != null) {
            Activity next = Screens.goOn(1);
            System.out.println("== " + screen.getClass().getSimpleName() + " | " + screen.getTitle());
            for (String text : Screens.texts(screen)) {
                System.out.println("   " + text);
            }
            // count is incremented before use, so files are numbered from 1: a LoginActivity shown
            // third becomes target/screens/3-LoginActivity.png.
            File png = new File("target/screens/" + (++count) + "-" + screen.getClass().getSimpleName() + ".png");
            Screens.draw(screen, png);
            System.out.println("   -> " + png);
            screen = next != null ? next : Screens.goOn(15);
        }
    }
}
