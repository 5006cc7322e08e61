/*
 * Robolectric tests of LevelScores on a RacerGame engine. Scores are added in memory, saved to a
 * per-level file, then read back through fresh instances. The tests check ordering, the caps,
 * separation between levels, the dropping of an edited entry, and re-saving of records written
 * under another version key.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.racer.RacerGame;

/** Saving, loading and ranking a level's scores. */
@RunWith(RobolectricTestRunner.class)
public class LevelScoresTest {
  private GameEngine engine;

  @Before
  public void setUp() {
    engine = new RacerGame(RuntimeEnvironment.getApplication());
  }

  /**
   * Builds a new instance and calls load, so each assertion reads what is on disk rather than the
   * writer's memory.
   */
  private LevelScores loaded(int level) {
    LevelScores scores = new LevelScores(engine, level);
    scores.load();
    return scores;
  }

  private static void add(LevelScores scores, int... points) {
    for(int p : points) {
      // Score is an inner class, so it is created through its owning instance; each time is 1000
      // plus the points, so 300 points gives time 1300, which lets a test tell entries apart.
      scores.addScore(scores.new Score(p, 1000L + p));
    }
  }

  @Test
  public void savedScoresLoadBackPerLevel() {
    LevelScores scores = new LevelScores(engine, 1);
    // Level 1 has nothing saved yet in a fresh test, so load reports false.
    assertFalse(scores.load());
    add(scores, 300, 900, 300);
    scores.save();
    LevelScores again = loaded(1);
    assertEquals(3, again.getHighScores().size());
    assertEquals(900, again.getHighScores().get(0).getScore());
    // Of the two 300s, the second high-score place is a 300 with time 1300, and the last one added
    // heads recentScores.
    assertEquals(1300L, again.getHighScores().get(1).time);
    assertEquals(300, again.recentScores.get(0).getScore());
    // Level 0 reads its own file, so the save for level 1 leaves it empty.
    assertTrue(loaded(0).getHighScores().isEmpty());
  }

  @Test
  public void aTamperedEntryIsDropped() throws Exception {
    LevelScores scores = new LevelScores(engine, 0);
    add(scores, 100, 200);
    scores.save();
    File file = scores.getFile();
    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    // Changes one saved value in the file text and nothing else; load is expected to drop only
    // that entry and keep the 100.
    Files.write(file.toPath(), text.replace("highScore.0.score=200", "highScore.0.score=9999")
        .getBytes(StandardCharsets.UTF_8));
    LevelScores again = loaded(0);
    assertEquals(1, again.getHighScores().size());
    assertEquals(100, again.getHighScores().get(0).getScore());
  }

  @Test
  public void highScoresStayOrderedAndCappedAndRecentScoresCapped() {
    LevelScores scores = new LevelScores(engine, 0);
    // Twelve scores from 10 to 120, then 5: the top ten run from 120 down to 30, so 20, 10 and 5
    // fall out, while recentScores keeps ten with the newest, 5, first.
    for(int i = 1; i <= 12; i++) {
      add(scores, i * 10);
    }
    add(scores, 5);
    assertEquals(10, scores.getHighScores().size());
    assertEquals(120, scores.getHighScores().get(0).getScore());
    assertEquals(30, scores.getHighScores().get(9).getScore());
    assertEquals(10, scores.recentScores.size());
    assertEquals(5, scores.recentScores.get(0).getScore());
  }

  @Test
  public void levelsChangedResavesLegacyRecordsUnderTheCurrentKey() {
    LevelScores legacy = new LevelScores(engine, 0);
    // A record saved under another version key is not seen by a normal load until
    // resaveLegacyScores writes it again.
    legacy.setVersion("LEGACY_KEY_PLACEHOLDER");
    add(legacy, 700);
    legacy.save();
    assertTrue(loaded(0).getHighScores().isEmpty());
    engine.resaveLegacyScores();
    assertEquals(700, loaded(0).getHighScores().get(0).getScore());
  }
}
