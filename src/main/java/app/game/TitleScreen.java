/*
 * Title screen that inflates its layout and wires the start, help, other-games and tools buttons.
 * Each time it is shown, it rebuilds a level picker from the catalog's level list. The selected
 * index into that list is the shared state: setupLevelSelector derives it from the engine's
 * current level id, the picker dialog updates it, and refreshSelectedLevel pushes the chosen
 * level's id to the engine and the button label. A locked level shows its locked message and
 * becomes selected only when debug logging is on.
 */
package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import engine.LevelEntry;
import engine.LevelList;

import net.sunflat.android.papidrive.R;

public abstract class TitleScreen extends BaseScreen {
	public static final String TAG = "x0";

	public Button selectLevelButton = null;
	public ArrayList<LevelEntry> levels;
	public int selectedIndex;

	public void showLevelPicker() {
		// The count is captured when the dialog is built, so the list must not shrink while the
		// dialog is open.
		final int count = levels.size();
		SingleChoiceDialog dialog = new SingleChoiceDialog() {
			
			@Override
			public void onItemSelected(int index) {
				final LevelEntry level = levels.get(index);
				if (level.isLocked()) {
					String msg = level.getLockedMessage();
					String title = level.getTitle();
					new AlertDialog.Builder(getContext())
					.setTitle(title)
					.setMessage(msg)
					.setNegativeButton("Cancel", null)
					.show();
					if (getGame().isDebugLogging()) {
						TitleScreen.this.selectedIndex = index;
						refreshSelectedLevel();
					}
				} else {
					String title = level.getTitle();
					String msg = level.getDescription();
					// A level with no description is selected silently, without a popup.
					if (msg != null && msg.length() > 0) {
						new AlertDialog.Builder(getContext())
						.setTitle(title)
						.setMessage(msg)
						.setPositiveButton("Ok", null)
						.show();
					}
					TitleScreen.this.selectedIndex = index;
					refreshSelectedLevel();
				}
			}
			
			
			@Override
			public String getItemLabel(int index) {
				return levels.get(index).getTitle();
			}
			
			@Override
			public int getItemCount() {
				return count;
			}
		};
		
		dialog.showDialog(getContext(), "Select a Level", selectedIndex);
	}
	
	public final void setupLevelSelector() {
		LevelList levelList = getGame().getCatalog().getLevelList();
		levels = levelList.getLevels();
		// The current id is resolved through the level list before being looked up. Math.max falls
		// back to index 0 when indexOf gives a negative result.
		getGame().setCurrentLevel(levelList.resolveLevelId(getGame().getCurrentLevelId()));
		selectedIndex = Math.max(0, levelList.indexOf(getGame().getCurrentLevelId()));
		selectLevelButton = (Button) findView(R.id.selectLevelButton);
		
		if (selectLevelButton != null) {
			selectLevelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showLevelPicker();
				}
			});
			// With fewer than two levels there is nothing to pick, so the button is hidden.
			// Clearing the field also stops refreshSelectedLevel from setting its label.
			if (levels.size() < 2) {
				selectLevelButton.setVisibility(View.GONE);
				selectLevelButton = null;
			} else {
				selectLevelButton.setVisibility(View.VISIBLE);
			}
		}
		
		refreshSelectedLevel();

	}
	
	/**
	 * Finishes this activity before starting the tools activity, and passes this activity's class
	 * under "backActivityClass".
	 */
	public void openTools() {
		getActivity().finish();
		Intent intent = new Intent(getContext(), getToolsActivityClass());
		intent.putExtra("backActivityClass", getActivity().getClass());
		getActivity().startActivity(intent);
	}

	public void refreshSelectedLevel() {
		// Requires a non-empty level list and selectedIndex within its range. Setting the engine's
		// current level here is what the start button later reads.
		LevelEntry level = levels.get(selectedIndex);
		getGame().setCurrentLevel(level.getId());
		if (selectLevelButton != null) {
			selectLevelButton.setText(level.getTitle());
		}
	}

	public abstract Class<? extends Activity> getToolsActivityClass();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.my_title_activity);

		// In debug mode, only the tools button's label changes. Its click handler is the same as
		// in normal mode.
		if ( getGame().isDebugLogging() ) {
			Button b = (Button) findView(R.id.toolsButton);
			b.setText("Tools(D)");
		}

		// Setup Start Button
		View.OnClickListener action;

		action = new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the id when clicked, so it starts whichever level the picker last
				// selected.
				startLevel(getGame().getCurrentLevelId());
			}
		};
		findView(R.id.startGameButton).setOnClickListener(action);

		// Help Button
		findView(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getGame().openUrl(GameEngine.PAGE_PORTAL);
			}
		});
		
		// Other Games
		findView(R.id.otherGamesButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getGame().openUrl(2);
			}
		});
		
		// Tools Button
		findView(R.id.toolsButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTools();
			}
		});
	}

	public void onTitleReady() {
	}

	@Override
	public void onStart() {
		super.onStart();
		
		getGame().log(TAG, "setupLevelSelector");
		setupLevelSelector();
	}


	public void startLevel(int levelId) {
		getHost().requestStartGame(levelId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
