/*
 * Starts the app as a device would and records how its home screen looks after startup. The
 * launcher activity is found through the package manager rather than named, and any first-start
 * list dialog is answered before the screen is read. The view tree is then printed as text and
 * drawn into a fixed-size bitmap saved as PNG. settle runs after startup and after the answer, so
 * queued work finishes first.
 */
package com.ixnetix.myytviewer.host;

import static com.ixnetix.myytviewer.AppTestCase.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host here: starts the manifest's launcher activity in Robolectric as a device would,
 * answers the first-start country question by tapping a country, then prints what the home
 * screen shows and writes a screenshot to target/home.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Asks the package manager for the manifest's launcher entry, so switching the launcher
        // activity needs no change here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // on screen.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        // The question is answered only when an alert dialog is actually showing; otherwise
        // startup went straight to home.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            // The entry at position 2 is printed before tapping, so the log shows which country
            // was chosen.
            System.out.println("Asked: " + shadowOf(question).getTitle() + " -> tapping " + question.getListView().getItemAtPosition(2));
            shadowOf(question).clickOnItem(2);
            settle();
        }
        View root = home.getWindow().getDecorView();
        System.out.println("Home screen shows:");
        print(root);
        // With no real screen, the tree is measured and laid out at exactly 800 by 480 before
        // drawing, so the views get that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder has to exist for
        // the stream to open.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order, printing each non-empty text indented by two
     * spaces; a view that is invisible or gone is skipped along with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
