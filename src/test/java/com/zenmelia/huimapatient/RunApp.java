/*
 * Launches the app's launcher activity inside Robolectric with native graphics and reports what it
 * shows. It prints the run's set-up, finds the activity matching MAIN plus LAUNCHER in the app's
 * own package, and loads that class by name. It drives the activity to visible and drains the main
 * looper. It then prints the decor view's tree and draws the same view into a PNG under
 * target/screenshots.
 */
package com.zenmelia.huimapatient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" under Robolectric: resolves the LAUNCHER activity from the manifest, creates it
 * and dumps its view tree. Excluded from the normal run; start with  mvn -B test -Prun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
  @Test
  public void start() throws Exception {
    // Also reports the graphics, looper and SQLite modes read from Robolectric's configuration
    // registry, so the output shows which modes this run used.
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
        + ", SDK_INT=" + android.os.Build.VERSION.SDK_INT
        + ", os.arch=" + System.getProperty("os.arch")
        + ", graphics=" + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class)
        + ", looper=" + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.LooperMode.Mode.class)
        + ", sqlite=" + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.SQLiteMode.Mode.class));
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(main, 0);
    // Takes the first match; with no launcher activity in the manifest the list is empty and
    // get(0) throws.
    String name = found.get(0).activityInfo.name;
    System.out.println("Launcher activity: " + name);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    // setup() runs create, start, resume and their post-steps; visible() then attaches the window,
    // which gives the decor view the sizes the dump and bitmap rely on.
    Activity a = Robolectric.buildActivity(cls, main).setup().visible().get();
    // Runs work the activity posted during start-up before the tree is read.
    shadowOf(Looper.getMainLooper()).idle();
    View decor = a.getWindow().getDecorView();
    dump(decor, "");
    android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(
        decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    decor.draw(new android.graphics.Canvas(bmp));
    java.io.File png = new java.io.File("target/screenshots/run-app.png");
    // Creates target/screenshots first, since FileOutputStream fails on a missing directory.
    png.getParentFile().mkdirs();
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
      bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }

  private static void dump(View v, String indent) {
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Each level adds two spaces, so a view three levels below the decor view starts with six
      // spaces.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
