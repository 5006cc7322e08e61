/*
 * Base class for the menu and settings activities. It hosts fragments in
 * R.id.fragment_container_view, handles back and up navigation, and shows the about, high-score
 * and confirmation dialogs. onCreate sets up the engine and adds SettingsMenuFragment on a fresh
 * start. It also creates the calibration controller when getPlatform() is nonzero and reads the
 * activity to return to from the launching intent. finishToBack chooses between popping a fragment
 * and closing the activity.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

import net.sunflat.android.papidrive.R;

import engine.LevelEntry;
import engine.LevelList;

public abstract class BaseMenuActivity
        extends AppCompatActivity 
{

	public abstract GameEngine getEngine();

	public void showAboutDialog(){
		
		final	StringBuilder	about	=	new	StringBuilder();
		about.append(getEngine().getDisplayName()+
				" Ver."+getEngine().getVersionName());
		
		if(getEngine().getBuildLabel()!=null)
			about.append(" ("+getEngine().getBuildLabel()+")");
		about.append("\n");
		
		// The second line is a string resource, and the rest of the message is the full text of a
		// raw resource. Both ids come from the engine's getResourceId.
		about.append(getAppContext().getString(getEngine().getResourceId(262144))+
				"\n");
		{
    		// If the raw resource cannot be read, the dialog still shows the lines built so far.
    		try{
    			about.append(new	String(Utils
    					.readStreamFully(getAppContext().getResources()
                        		.openRawResource(getEngine().getResourceId(196608))
                )));
    		}catch(Exception	e){
    			e.printStackTrace();
    		}
		}
		
		new	AlertDialog.Builder(this)	.setTitle("About this app")
				.setMessage(about.toString())
				.setPositiveButton("OK",null).show();
	}

	public	void	showSettings()
	{
		// addToBackStack lets back and up pop this fragment instead of finishing the activity
		// through finishToBack.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container_view,createSettingsFragment())
    			.addToBackStack(null).commit();
	}

	public	Fragment	createSettingsFragment()
	{
		
		return	new	SettingsFragment();
	}

	/**
	 * Finishes only when no fragment is on the back stack, and otherwise returns false so the
	 * caller pops instead. When backActivityClass is set, that activity is started as this one
	 * finishes.
	 */
	public	boolean	finishToBack(){
		
		if(getSupportFragmentManager().getBackStackEntryCount()==0)
		{
			
			finish();
			if(backActivityClass!=null)
				startActivity(new	Intent(this,backActivityClass));
			return	true;
		}else	return	false;
	}

	@Override
	public	void	onBackPressed()
    	{if(finishToBack())return;
    		super.onBackPressed();
    	}

	public Class<?>	backActivityClass;

	public CalibrationController	calibration;

	public Context	getAppContext(){
		
		return	getEngine().getContext();
	}

	public BaseMenuActivity(int	layout){
		super(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getEngine().initialize();
		getEngine().setActivity(this);
		
		// Skipped when restoring state, so SettingsMenuFragment is not added twice.
		if(savedInstanceState==null)
		{
			
			getSupportFragmentManager()
					.beginTransaction()
					.setReorderingAllowed(true)
				    .add(R.id.fragment_container_view,SettingsMenuFragment.class,null)
					.commit();
		}

		// calibration stays null unless accelerometer mode is nonzero. showCalibration and onPause both
		// check for that.
		if(getEngine().getPlatform()!=0)
		{
			
			calibration	=	new	CalibrationController(getEngine());
		}

		if(getSupportActionBar()!=null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		try{
			// A missing extra leaves backActivityClass null, so finishToBack then only finishes
			// the activity.
			backActivityClass	=	getSerializableExtraCompat("backActivityClass",Class.class);
		}catch(Exception	e){
			e.printStackTrace();
		}
	}

	public final <T extends Serializable>T getSerializableExtraCompat(String	key,
																   Class<T> extraClass)
	{
		
		// API 33 added the typed getSerializableExtra. Older versions use the untyped call with an
		// unchecked cast.
		if(Build.VERSION.SDK_INT>=33)
		{
			
			return	getIntent().getSerializableExtra(key,extraClass);
		}else
		{
			
			return(T)getIntent().getSerializableExtra(key);
		}
	}

	@Override
	public boolean onSupportNavigateUp(){
		
		if(finishToBack())return	true;
		
		getSupportFragmentManager().popBackStack();
		return	true;
	}

	public	void	showHighScores()
	{
		
		final LevelEntry current =getCurrentLevel();
		final LevelScores	levelScores	=new	LevelScores(getEngine(),current.getId());
		// Scores are loaded anew on each call, so the dialog reflects the latest saved state.
		levelScores.load();
		final ArrayList<LevelScores.Score>	scores
				=levelScores.getHighScores();
		
		// A null list shows no dialog at all.
		if(scores==null)
		{
			
			return;
		}else
		{
			
			final int count=scores.size();
			final String[] strings=new	String[count];
			
			// Each row is the formatted rank for index i followed by the score text, in list
			// order.
			for(int i=0;i<count;i++)
			{
				
				final	LevelScores.Score	score=scores.get(i);
				strings[i]
						=LevelScores.formatRank(i)
								+": "+score.getScoreText();
			}
			
			new	AlertDialog.Builder(this)	.setTitle((current
                    .getTitle() != null)
                    ?current
                    .getTitle()
                    		:"High Scores")
			.setItems(strings,null)
			.setPositiveButton("OK",null)
			.show();
		}
	}

	public	void	confirmClearHighScores()
	{
		
		final LevelEntry current =getCurrentLevel();
		final	LevelScores	levelScores	=new	LevelScores(getEngine(),current.getId());
		levelScores.load();
		
		new	AlertDialog.Builder(this)	.setTitle("Confirmation")
		.setMessage("Are you sure you want to clear " +
					"the high scores of "+
					((current.getTitle()!=null)
						?current.getTitle():"this level")+"?")
		.setPositiveButton("CLEAR",
							new	DialogInterface.OnClickListener(){
			
			@Override
			public	void onClick(DialogInterface	dialog,
								 int	which)
			{
				
				// Scores are cleared and saved only when CLEAR is pressed.
				levelScores.clearHighScores();
				levelScores.save();
			}
		})
		.setNegativeButton("Cancel",null)
		.show();
	}

	public	void	confirmResetSettings()
	{
		
		new	AlertDialog.Builder(this)	.setTitle("Confirmation")
		.setMessage(						"Are you sure you want to reset all the"	+" settings to default values?"	      +"\n"	+		"(High scores and unlocking levels"	+" will not be reset.)")
		.setPositiveButton("RESET",		new	DialogInterface.OnClickListener(){
			@Override
			public	void onClick(DialogInterface	dialog,
								 int	which)
			{
				
				getEngine().resetSettings();
				// The activity restarts with the same intent, so extras such as backActivityClass
				// carry over.
				Intent	intent=getIntent();
				BaseMenuActivity.this.finish();
				BaseMenuActivity.this.startActivity(intent);
			}
		})
		.setNegativeButton("Cancel",null)
		.show();
	}

	public final LevelEntry getCurrentLevel()
	{
		// Prefers the engine's current level. When there is none, it falls back to the selected
		// entry of the catalog's level list.
		LevelEntry current=getEngine().getLevel();
		if(current==null)
		{
			final	LevelList levels=getEngine().getCatalog().getLevelList();
			current=levels.getEntry(levels.indexOf(levels.getSelectedId()));
		}
		return	current;
	}

	public	void showCalibration(){
		
		if(calibration!=null)
			calibration.showDialog();
	}

	@Override
	public void onPause()
	{
		
		super.onPause();
		
		// Calibration is stopped each time the activity is paused.
		if(calibration!=null)
			calibration.stop();
	}

}
