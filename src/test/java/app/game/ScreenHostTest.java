/*
 * Drives the launcher activity through Robolectric. The checks are that only the shown screen's
 * view is visible and resumed, that activity pause and resume reach the game screen, and that a
 * menu key press opens the pause dialog.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.racer.RacerActivity;
import net.sunflat.android.papidrive.R;

/** The host shows one screen at a time and hands its events to it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenHostTest {
  @Test
  public void oneScreenAtATimeGetsTheActivitysEvents() {
    ActivityController<RacerActivity> controller = Robolectric.buildActivity(RacerActivity.class).setup();
    RacerActivity host = controller.get();
    // Idling the main looper runs the posted work, so the title screen is up before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, host.titleScreen.getView().getVisibility());
    assertEquals(View.GONE, host.game.getView().getVisibility());
    assertTrue(host.titleScreen.resumed);

    // After Start, the title is hidden and no longer resumed, while the game view shows and is
    // resumed.
    host.findViewById(R.id.startGameButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, host.titleScreen.getView().getVisibility());
    assertFalse(host.titleScreen.resumed);
    assertEquals(View.VISIBLE, host.game.getView().getVisibility());
    assertTrue(host.game.resumed);

    // Lifecycle calls on the controller are expected to reach the screen that is current.
    controller.pause();
    assertFalse(host.game.resumed);
    controller.resume();
    assertTrue(host.game.resumed);

    // Both the down and the up event are sent, as one full key press; the dialog's second item is
    // then expected to be the return-to-title entry.
    host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    AlertDialog paused = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Back to Title Menu", paused.getListView().getAdapter().getItem(1).toString());
  }
}
