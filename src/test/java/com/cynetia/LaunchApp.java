package com.cynetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app": starts the backend stand-in server, launches the manifest's MAIN/LAUNCHER activity
 * (or -Dactivity=fully.qualified.Name), prints its view tree and writes target/screenshots/launch.png
 * (or -Dpng=path). Not matched by surefire's default includes, so it runs only when asked for:
 *   mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test public void launch() throws Exception {
    TestServer.start();
    Context ctx = RuntimeEnvironment.getApplication();
    String name = System.getProperty("activity", "");
    Intent intent = name.isEmpty()
        ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
        : new Intent().setClassName(ctx, name);
    if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
      org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
      System.out.println("== " + cls.getName() + " (title \"" + c.get().getTitle() + "\")");
      System.out.print(Screens.viewTree(c.get()));
      File png = Screens.writePng(c.get(), new File(System.getProperty("png", "target/screenshots/launch.png")));
      System.out.println("== screenshot: " + png.getAbsolutePath());
    }
  }
}
