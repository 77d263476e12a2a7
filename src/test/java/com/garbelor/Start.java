package com.garbelor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garbelor.screen.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (run by the README's start command, not by the test suite): starts the
 * stand-in servers, launches MainActivity as Android does, passes the agreement page as a user
 * does, prints what the home screen shows and saves a picture of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        MainActivity main = AppTestSupport.launchMain().get();
        // The agreement page is passed only while "dalsaria_sp" lacks "update_time". This run does
        // not reset state, so a later run may skip it.
        if (!main.getSharedPreferences("dalsaria_sp", 0).contains("update_time")) {
            AppTestSupport.agree();
        }
        // The wait requires at least one adapter item, so the picture is not taken of an empty
        // grid.
        AppTestSupport.waitFor("the home screen", 15000, () -> main.getCurScr() instanceof MainScreen
                && main.getWindow().getDecorView().findViewWithTag("mf-300") != null
                && ((MainScreen) main.getCurScr()).getAdapter().getItemCount() > 0);
        View decor = main.getWindow().getDecorView();
        System.out.println("The home screen shows:");
        for (String text : AppTestSupport.texts(decor)) {
            System.out.println("  " + text);
        }
        // The class's native graphics mode is what puts real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
