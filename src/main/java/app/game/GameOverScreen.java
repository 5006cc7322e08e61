/*
 * Results screen shown after a run. Each time it is shown, it scrolls to the top, copies the level
 * list's key/value pairs into catalog settings, and displays the run's score. It also fills ten
 * ranked rows from the GameActivity's high scores, highlighting the row that matches this run.
 * Buttons restart the same level through the host, return to the title, or open a URL by index
 * through the engine, and back also returns to the title. setScreen must supply the GameActivity
 * before onStart, and onDestroy clears it.
 */
package app.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;

import net.sunflat.android.papidrive.R;

public abstract class GameOverScreen extends BaseScreen {

	public GameActivity screen;

	/**
	 * row is zero-based and doubles as the index into highScores. A missing entry shows "-", while
	 * row 0 with a score of 1200 shows "1st: 1200". The row is highlighted only when both the
	 * score and the date match, so an older equal score stays white.
	 */
	public final void bindScoreRow(ArrayList<LevelScores.Score> highScores,
			int currentScore, Date startDate, int viewId, int row) {
		boolean highlighted = false;
		String text = "-";
		if (highScores != null && row < highScores.size()) {
			LevelScores.Score entry = highScores.get(row);
			int score = entry.getScore();
			text = Integer.toString(score);
			if (score == currentScore && entry.getDate().equals(startDate)) {
				highlighted = true;
			}
		}
		// The cast requires viewId to name a TextView in this layout.
		TextView textView = (TextView) findView(viewId);
		textView.setText(LevelScores.formatRank(row) + ": " + text);
		textView.setTextColor(ContextCompat.getColor(getContext(), (highlighted ? R.color.yellow
				: R.color.white)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.my_game_over_activity);

		findView(R.id.restartButton).setOnClickListener(
				(v) -> onRestartClicked(v));

		findView(R.id.quitButton)
				.setOnClickListener((v) -> onQuitClicked(v));

		findView(R.id.otherGamesButton).setOnClickListener(
				(v) -> onOtherGamesClicked(v));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		screen = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Make scroll view go to the top
		ScrollView scrollView = (ScrollView) findView(R.id.scrollView);
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}

		// Pass the level list's key/value pairs on to the catalog
		String[] keyValuePairs = getGame().getCatalog().getLevelList().getKeyValuePairs();
		if (keyValuePairs != null) {
			// Pairs are read as (key, value) at even and odd positions. A trailing unpaired
			// element is ignored, so an array of 5 yields 2 settings.
			for (int k = 0; k < keyValuePairs.length / 2; ++k) {
				getGame().getCatalog().setSetting(
						keyValuePairs[k * 2 + 0], keyValuePairs[k * 2 + 1]);
			}
		}

		// Score and start time are read before the rows are bound, so every row is compared
		// against the same run.
		final int score = getScreen().getProgress();
		final Date startTime = getScreen().getStartTime();

		TextView scoreView = (TextView) findView(R.id.scoreText);
		scoreView.setText(score + " pts.");

		// Bind high score data
		LevelScores levelScores = getScreen().getLevelScores();

		ArrayList<LevelScores.Score> highScores = null;
		if (levelScores != null) {
			highScores = levelScores.getHighScores();
		}

		bindScoreRow(highScores, score, startTime, R.id.highScore1, 0);
		bindScoreRow(highScores, score, startTime, R.id.highScore2, 1);
		bindScoreRow(highScores, score, startTime, R.id.highScore3, 2);
		bindScoreRow(highScores, score, startTime, R.id.highScore4, 3);
		bindScoreRow(highScores, score, startTime, R.id.highScore5, 4);

		bindScoreRow(highScores, score, startTime, R.id.highScore6, 5);
		bindScoreRow(highScores, score, startTime, R.id.highScore7, 6);
		bindScoreRow(highScores, score, startTime, R.id.highScore8, 7);
		bindScoreRow(highScores, score, startTime, R.id.highScore9, 8);
		bindScoreRow(highScores, score, startTime, R.id.highScore10, 9);
	}

	/**
	 * Restarts the level just played, taking its id from the GameActivity.
	 */
	private void onRestartClicked(View v) {
		getHost().startGame(getScreen().getLevelId());
	}

	private void onQuitClicked(View v) {
		getHost().showTitle();
	}

	private void onOtherGamesClicked(View v) {
		getGame().openUrl(3);
	}

	public GameActivity getScreen() {
		return screen;
	}

	public void setScreen(GameActivity screen) {
		this.screen = screen;
	}

	@Override
	public boolean onBackPressed() {
		getHost().showTitle();
		return true;
	}

}
