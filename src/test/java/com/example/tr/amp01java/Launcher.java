/*
 * Starts the app in a Robolectric test to look at the first screen. It walks the view tree and
 * prints each text view's text, or its hint in brackets when the text is empty. It then draws the
 * window into a bitmap and writes it out as a PNG.
 */
package com.example.tr.amp01java;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not part of the test run): the stub server, then MainActivity under Robolectric.
 * Prints the texts on the screen and saves it as target/screen.png.
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        View root = startApp().getWindow().getDecorView();
        print(root);
        // Native graphics mode, set on the class, makes this drawing produce real pixels in the
        // bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    static void print(View view) {
        // Depth-first over the tree. Buttons and edit texts are text views too, so they are
        // printed; other leaf views print nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
