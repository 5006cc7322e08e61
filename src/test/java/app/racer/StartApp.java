/*
 * Builds the launcher activity in Robolectric and idles the main looper so the title screen is up.
 * It prints the text of each visible TextView in the view tree, then draws the decor view into a
 * bitmap and saves it as a PNG under target.
 */
package app.racer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): boots the launcher activity in Robolectric, lets the title screen
 * come up, prints what the screen shows and writes target/title-screen.png. Not part of the test
 * run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    RacerActivity activity = Robolectric.buildActivity(RacerActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen of " + activity.getEngine().getDisplayName() + ":");
    print(root);
    // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // A relative path, resolved against the working directory; if target does not exist,
    // FileOutputStream throws.
    File file = new File("target/title-screen.png");
    try(FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Wrote " + file.getAbsolutePath());
  }

  private static void print(View view) {
    // A view that is not visible is skipped along with its whole subtree; TextViews, buttons
    // included, print their text, and the children of a ViewGroup are visited in order.
    if(view.getVisibility() != View.VISIBLE) {
      return;
    }
    if(view instanceof TextView) {
      System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView)view).getText());
    }
    if(view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup)view;
      for(int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
