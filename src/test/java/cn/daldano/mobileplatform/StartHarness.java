package cn.daldano.mobileplatform;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part (the stand-in server up, the server setting set, ARouter handed
 * its routes by RouteCacheApp), launches the launcher activity through the real manifest and
 * Application, and prints the screen it shows (target/start.png holds a picture of it). With
 * -Dstart.user and -Dstart.password it signs in as a user would and prints the next screen too.
 * Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness extends AppTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Any activity is accepted, since this prints whatever the launcher leads to.
        Activity shown = next(Activity.class);
        show(shown, "target/start.png");
        String user = System.getProperty("start.user");
        if (user != null) {
            type(shown, R.id.login_user, user);
            // Without start.password an empty password is typed.
            type(shown, R.id.login_password, System.getProperty("start.password", ""));
            shown.findViewById(R.id.login_submit).performClick();
            shown = next(Activity.class);
            // Waits 1.5 seconds while running the looper, so answers after sign-in reach the
            // screen before the picture.
            long settle = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settle);
            show(shown, "target/start-signed-in.png");
        }
        System.out.println("== requests served: " + server.log);
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:\n" + screen(root));
        // createBitmap rejects a zero width or height, hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png);
    }
}
