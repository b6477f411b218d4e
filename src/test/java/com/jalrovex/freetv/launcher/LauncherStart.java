package com.jalrovex.freetv.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrovex.freetv.launcher.ui.activity.NoblexMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The launcher's start: Robolectric hosts NoblexMain (NoblexApp as the application), the clock
 * ticks, and the screen is drawn to target/launcher.png and its texts printed. Run it with
 * mvn test -Dtest=LauncherStart; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        NoblexMain main = Robolectric.buildActivity(NoblexMain.class).setup().get();
        LauncherTestBase.tick(main);
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/launcher.png");
        for (String text : LauncherTestBase.texts(screen)) {
            if (!text.isEmpty()) System.out.println(text);
        }
    }
}
