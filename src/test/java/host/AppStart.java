/*
 * Starts the local shop server on port 8089, launches the app's manifest launcher activity under
 * Robolectric with native graphics, then draws its decor view into a bitmap and saves it as
 * target/start-screen.png. The finally block stops the server on every path, including when a step
 * throws.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The host's part of the start (README): runs the shop-server replacement on this machine, opens the app through
 * the manifest's launcher intent in Robolectric and writes a PNG of the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so it is already listening while setup() runs the
        // activity's lifecycle.
        ShopServer server = ShopServer.start(8089);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // If the manifest declares no launcher activity, launch is null, the next line throws,
            // and the test fails.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException when the width or height is 0, so this
            // needs setup() to have laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. FileOutputStream throws
            // FileNotFoundException if target does not exist.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + cls.getSimpleName() + ": " + png);
        } finally {
            server.stop();
        }
    }
}
