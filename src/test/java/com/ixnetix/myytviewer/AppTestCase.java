/*
 * Robolectric base for the app tests. Each test gets the application as a VideoList and starts
 * with the browser flag cleared. Tests then start screens with launch or follow, answer dialogs
 * and read text from view trees. Every helper that triggers work calls settle, so assertions see
 * the results of AsyncTasks and posted main-thread messages. The usual order is home or launch,
 * then an action on a view, then follow to start the screen that action asked for.
 */
package com.ixnetix.myytviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: starts screens from intents, lets background work finish, reads the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected VideoList app;

    /**
     * The flag is static, so without this reset its value would carry from one test into the next.
     */
    @Before
    public void resetStatics() {
        app = (VideoList) RuntimeEnvironment.getApplication();
        AYappUtils.isBrowserLaunched = false;
    }

    /** Runs the main looper until it and the background tasks stay idle. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Stops after four passes in a row with an idle looper, an empty pool queue and no active
        // task, or after 2000 passes, about 20 seconds of sleeping. One quiet pass is not enough
        // because a finishing task can still post to the looper.
        for (int i = 0; i < 2000 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible; settle then waits for the
        // loads those callbacks begin.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Home screen after the first-start country question is answered with the given country. */
    protected AYapp home(String country) {
        AYapp home = launch(AYapp.class, null).get();
        AlertDialog question = latestAlert();
        // The dialog's items must be in the same order as getAvailableCountries for this index to
        // pick the named country.
        int index = AYappUtils.getAvailableCountries().indexOf(country);
        shadowOf(question).clickOnItem(index);
        settle();
        return home;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different activity was. getNextStartedActivity
        // consumes the intent, so the next call sees the activity started after it.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Texts of the visible TextViews with the given id under a view, in screen order. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // A gone view and everything under it are skipped, but invisible views are still read.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Empty texts are left out, so views with the id that hold nothing add no blank entries.
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The group tile on the home screen titled with the given name. */
    protected static View tile(AYapp home, String name) {
        ViewGroup list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals(name)) {
                return (View) title.getParent();
            }
        }
        // The failure message lists the titles that are present, to show what the screen held.
        throw new AssertionError("no tile " + name + " in " + texts(list, R.id.title));
    }
}
