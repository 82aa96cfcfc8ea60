package com.zalteto.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteto.AppTestCase;
import com.zalteto.R;
import com.zalteto.activity.GameCenterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app from its launcher screen under Robolectric, its host here, against the stub server
 * and its sample catalog: waits for the game list, prints the texts on screen and saves a
 * screenshot to target/game-center.png. Not part of the test command; see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunGameCenter extends AppTestCase {

    @Test
    public void run() throws Exception {
        final GameCenterActivity activity = startGameCenter(new android.content.Intent());
        // The first-run guide covers the list for five seconds; the shot is taken once it is gone.
        waitFor("the first-run guide to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.view_game) == null;
            }
        });
        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("On screen:" + texts);

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target", "game-center.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
