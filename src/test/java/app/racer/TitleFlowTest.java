/*
 * Tests each path from the title screen of the launcher activity under Robolectric. The paths are
 * the buttons, the level picker with its lock message, Start with the pause menu, and the
 * game-over screen with ranked scores and its buttons. They also include the help and other-games
 * links, the startTitle link and the tools activity. Each test builds a fresh activity and idles
 * after clicks so posted screen changes have run.
 */
package app.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.racer.RoadScene;
import net.sunflat.android.papidrive.R;

/** The jobs reached from the title screen, each from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class TitleFlowTest {
  private RacerActivity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(RacerActivity.class).setup().get();
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Clicks and then idles, so any screen change or dialog posted by the click is in place before
   * the next check.
   */
  private void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /**
   * Reads a view's text as a String; an id that is not a TextView makes the cast throw.
   */
  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void titleShowsItsButtons() {
    assertTrue(activity.titleScreen.shown);
    for(int id : new int[] {R.id.startGameButton, R.id.selectLevelButton, R.id.helpButton,
        R.id.otherGamesButton, R.id.toolsButton}) {
      assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
    assertEquals("Start", text(R.id.startGameButton));
  }

  @Test
  public void selectLevelShowsDescriptionOrLockMessage() {
    click(R.id.selectLevelButton);
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    // The picker lists two levels. The second is still locked, so picking it shows a message
    // naming the 8000-point goal, and the label and current level stay at Normal and 0.
    assertEquals(2, picker.getListView().getCount());
    shadowOf(picker).clickOnItem(1);
    idle();
    AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(locked).getMessage().toString().contains("8000"));
    assertEquals("Level: Normal", text(R.id.selectLevelButton));
    assertEquals(0, activity.getEngine().getCurrentLevelId());

    // With unlocked_level_3 set, picking the second level shows its description and makes it the
    // current level.
    activity.getEngine().getSettings().setBoolean("unlocked_level_3", true);
    click(R.id.selectLevelButton);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    idle();
    assertEquals("There are obstacles on the road!",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals("Level: Obstacles", text(R.id.selectLevelButton));
    assertEquals(1, activity.getEngine().getCurrentLevelId());
  }

  @Test
  public void startPlaysTheLevelAndThePauseMenuReturnsToTitle() {
    click(R.id.startGameButton);
    assertTrue(activity.game.shown);
    assertTrue(activity.game.scene instanceof RoadScene);
    // Back during play opens the pause dialog: item 0 resumes and item 1 returns to the title.
    activity.onBackPressed();
    AlertDialog paused = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Resume", paused.getListView().getAdapter().getItem(0).toString());
    shadowOf(paused).clickOnItem(1);
    idle();
    assertTrue(activity.titleScreen.shown);
    assertFalse(activity.game.shown);
  }

  @Test
  public void gameOverShowsRankedScoresAndItsButtonsWork() {
    click(R.id.startGameButton);
    // Ending a run with 500 points ranks it first in yellow, while empty ranks read "-" in white.
    activity.getEngine().getCatalog().submitScore(500);
    idle();
    assertTrue(activity.gameOverScreen.shown);
    assertEquals("500 pts.", text(R.id.scoreText));
    assertEquals("1st: 500", text(R.id.highScore1));
    assertEquals(0xFFFFFF00, ((TextView) activity.findViewById(R.id.highScore1)).getCurrentTextColor());
    assertEquals("10th: -", text(R.id.highScore10));
    assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.highScore10)).getCurrentTextColor());

    click(R.id.otherGamesButton);
    assertEquals(Uri.parse("https://example.com/"), shadowOf(activity).getNextStartedActivity().getData());

    // Restart plays again from progress 0; the next score, 300, ranks second and takes the yellow,
    // so only the latest score is highlighted.
    click(R.id.restartButton);
    assertTrue(activity.game.shown);
    assertEquals(0, activity.game.getProgress());
    activity.getEngine().getCatalog().submitScore(300);
    idle();
    assertEquals("2nd: 300", text(R.id.highScore2));
    assertEquals(0xFFFFFF00, ((TextView) activity.findViewById(R.id.highScore2)).getCurrentTextColor());
    assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.highScore1)).getCurrentTextColor());

    // Quit leads back to the title.
    click(R.id.quitButton);
    assertTrue(activity.titleScreen.shown);
  }

  @Test
  public void backOnGameOverReturnsToTitle() {
    click(R.id.startGameButton);
    activity.getEngine().getCatalog().submitScore(10);
    idle();
    // Back on the game-over screen returns to the title.
    activity.onBackPressed();
    idle();
    assertTrue(activity.titleScreen.shown);
  }

  @Test
  public void helpAndOtherGamesOpenTheSite() {
    // Help and other games each start an ACTION_VIEW intent that carries a web address.
    click(R.id.helpButton);
    Intent help = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals(Uri.parse("https://example.com/app/tiltroadracer/"), help.getData());
    click(R.id.otherGamesButton);
    assertEquals(Uri.parse("https://example.com/"), shadowOf(activity).getNextStartedActivity().getData());
  }

  @Test
  public void startTitleLinkBringsTheTitleBack() {
    // A launch with the startTitle link shows the title; later, a link with another path leaves
    // the game running, and only the startTitle link brings the title back.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tiltroadracer://app/startTitle"));
    RacerActivity launched = Robolectric.buildActivity(RacerActivity.class, link).setup().get();
    idle();
    assertTrue(launched.titleScreen.shown);

    click(R.id.startGameButton);
    assertTrue(activity.game.shown);
    activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tiltroadracer://app/other")));
    assertTrue(activity.game.shown);
    activity.onNewIntent(link);
    idle();
    assertTrue(activity.titleScreen.shown);
  }

  @Test
  public void toolsClosesTheGameAndOpensTheTools() {
    // Tools finishes this activity and starts the tools activity, passing the launcher class as
    // the backActivityClass extra.
    click(R.id.toolsButton);
    assertTrue(activity.isFinishing());
    Intent tools = shadowOf(activity).getNextStartedActivity();
    assertEquals(RacerToolsActivity.class.getName(), tools.getComponent().getClassName());
    assertEquals(RacerActivity.class, tools.getSerializableExtra("backActivityClass"));
  }
}
