package com.drarolia.finder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (not part of the test run):
 * mvn -q test -Dtest=StartApp [-Dlat=52.37 -Dlng=4.89]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Process places = TestHost.placesServer();
        try {
            TestHost.install(true);
            TestHost.fix(Double.parseDouble(System.getProperty("lat", "52.37")),
                    Double.parseDouble(System.getProperty("lng", "4.89")));
            CompassMainActivity activity = TestHost.start().get();
            View screen = activity.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, so
            // the drawing fills the bitmap with nothing cut off.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(screen);
            System.out.println("Screenshot: target/screen.png");
        } finally {
            places.destroy();
        }
    }

    /**
     * Walks the tree depth first in child order. It prints each TextView that is shown, meaning it
     * and every ancestor are visible and attached.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
