/*
 * Runs the launcher activity under Robolectric to check consent and interstitial ad timing. Where
 * consent is not required, an ad loads at launch. No ad shows on the first Start, and after that
 * at most one shows per 45 seconds, with a new one loaded after each. Game over follows a shown
 * ad. Where consent is required, the form comes before the next screen and ads start only after
 * it.
 */
package app.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.game.GameEngine;
import net.sunflat.android.papidrive.R;

/** Consent and interstitial ads, through AdConsentActivity in the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

  /** The launcher with the engine asking for consent debug settings, as a test build does. */
  public static class TestModeActivity extends RacerActivity {
    /**
     * The anonymous subclass turns isTestMode on, and getEngine hands this engine to the activity
     * code that asks for it.
     */
    private final RacerGame engine = new RacerGame(this) {
      @Override
      public boolean isTestMode() {
        return true;
      }
    };

    @Override
    public GameEngine getEngine() {
      return engine;
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Builds the activity through create, start and resume, then runs the posted main-looper work,
   * so the consent check and ad loading at launch have finished.
   */
  private static <T extends RacerActivity> T launch(Class<T> type) {
    T activity = Robolectric.buildActivity(type).setup().get();
    idle();
    return activity;
  }

  /**
   * Goes to the title and presses Start, idling after each step so the screen changes, and any ad
   * shown between them, complete.
   */
  private static void start(RacerActivity activity) {
    activity.showTitle();
    idle();
    activity.findViewById(R.id.startGameButton).performClick();
    idle();
  }

  @Test
  public void consentNotRequiredLoadsAnAdAtLaunch() {
    RacerActivity activity = launch(RacerActivity.class);
    assertTrue(activity.titleScreen.shown);
    assertEquals(1, activity.getConsentStatus());
    assertTrue(activity.adsInitialized);
    assertNotNull(activity.interstitialAd);
  }

  @Test
  public void adsShowOnceAfterTheFirstPlayAnd45SecondsApart() {
    RacerActivity activity = launch(RacerActivity.class);
    // Kept to compare by identity with the ad object held later.
    q2.a_2 loaded = activity.interstitialAd;
    start(activity);
    assertTrue(activity.game.shown);
    assertSame("the first Start plays without an ad", loaded, activity.interstitialAd);

    // The second Start shows the loaded ad: lastAdShownTime moves into the last five seconds and a
    // different ad object takes its place.
    start(activity);
    assertTrue(activity.game.shown);
    assertTrue(activity.lastAdShownTime > System.currentTimeMillis() - 5000);
    assertNotNull("the next ad loads after the screen change", activity.interstitialAd);
    assertFalse(loaded == activity.interstitialAd);

    loaded = activity.interstitialAd;
    long shownAt = activity.lastAdShownTime;
    // A third Start right away keeps the same ad and the same show time.
    start(activity);
    assertSame("no ad within 45 seconds", loaded, activity.interstitialAd);
    assertEquals(shownAt, activity.lastAdShownTime);

    // Moving the last show 46 seconds back passes the 45-second gap, so this Start shows an ad
    // again.
    activity.lastAdShownTime = System.currentTimeMillis() - 46 * 1000;
    start(activity);
    assertTrue(activity.lastAdShownTime > shownAt);
    assertTrue(activity.game.shown);
  }

  @Test
  public void gameOverComesAfterAnAd() {
    RacerActivity activity = launch(RacerActivity.class);
    start(activity);
    // The game-over screen appears only after idling, and by then an ad has been shown.
    activity.getEngine().getCatalog().submitScore(100);
    assertFalse(activity.gameOverScreen.shown);
    idle();
    assertTrue(activity.gameOverScreen.shown);
    assertTrue(activity.lastAdShownTime > 0);
  }

  @Test
  public void requiredConsentShowsTheFormBeforeTheNextScreenThenAllowsAds() {
    // The build fingerprint is set before launch; with test mode on, the test then expects consent
    // status 2, a form, and no ads yet.
    ShadowBuild.setFingerprint("generic/sdk_phone/emulator:15");
    TestModeActivity activity = launch(TestModeActivity.class);
    assertEquals(2, activity.getConsentStatus());
    assertNotNull(activity.consentForm);
    assertFalse(activity.adsInitialized);
    assertNull(activity.interstitialAd);

    // No idle before the first check: the form is handled first, and only after idling are the
    // status 3, the game shown and ads initialized.
    activity.findViewById(R.id.startGameButton).performClick();
    assertFalse("the form comes first", activity.game.shown);
    idle();
    assertEquals(3, activity.getConsentStatus());
    assertTrue(activity.game.shown);
    assertTrue(activity.adsInitialized);
    assertNotNull(activity.interstitialAd);
  }
}
