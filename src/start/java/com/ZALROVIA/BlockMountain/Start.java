/*
 * Finds the launcher through the package manager's launch intent and loads that class by name, so
 * no activity is named in the code. It drives the activity through setup and lets the main looper
 * run. Then it paints the window's decor view into an off-screen bitmap.
 */
package com.ZALROVIA.BlockMountain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the game under Robolectric, its host here: the activity that the manifest names as
 * MAIN/LAUNCHER, and saves what its screen shows to target/screens/title.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then fail.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the messages posted during start-up, such as a first redraw, so the saved image
		// shows the screen after that work rather than before it.
		shadowOf(getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; if the width or height were zero, createBitmap
		// would throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/title.png");
		// mkdirs creates target/screens on the first run. The quality value 100 is ignored,
		// because PNG is lossless.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + ", screen saved to " + file);
	}
}
