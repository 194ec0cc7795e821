/*
 * Launches MainActivity under Robolectric and runs the main looper until LocationUseCase holds
 * locations. It then draws the whole decor view into an ARGB bitmap, saves it as PNG, and prints
 * the toolbar menu titles followed by the visible texts found by walking the content view.
 */
package org.elvavan.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrorex.arch.Provider;
import com.selrorex.model.application.LocationUseCase;

import java.io.FileOutputStream;
import java.time.Duration;

import org.elvavan.mobile.view.MainActivity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, against the server stand-ins, and leaves a picture of the main
 * screen in target/main-screen.png with a printout of what it shows.
 * Run by name: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        waitFor(() -> Provider.get(LocationUseCase.class).getLocations() != null);
        // Lets UI work posted after the locations arrived run before the screen is drawn.
        idle(Duration.ofSeconds(1));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Main screen (target/main-screen.png):");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); ++i) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        print(activity.findViewById(R.id.content));
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons print too, being TextViews; an EditText shows its hint in brackets ahead of
            // its text.
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (view instanceof EditText ? "[" + text.getHint() + "] " : "") + text.getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
