/*
 * Drives the game's top-level screen flow together with its interstitial ads and consent checks.
 * showTitle, startGame and showGameOver each switch to the black screen first. They then run the
 * ad step and the consent-form step as chained Runnables, show the target screen, and call
 * checkConsentAndAds. That method reads the stored consent status and either starts a new consent
 * request or hands over to requestAdIfNeed, which starts ad setup or an ad load. The
 * consentLoading and adLoading flags are cleared by the asynchronous callbacks, and while set they
 * stop overlapping requests.
 */
package app.game;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import f2.l_2;

import java.util.Date;

import net.sunflat.android.papidrive.R;

public abstract class AdConsentActivity extends ScreenActivity {
	public abstract GameEngine getEngine();

	public abstract TitleScreen createTitleScreen();

	public abstract GameOverScreen createGameOverScreen();

	public abstract GameActivity createGameScreen();

	public BlackScreenActivity blackScreen;
	public TitleScreen titleScreen;
	public GameActivity game;
	public GameOverScreen gameOverScreen;

	public static final String TAG="g0";

	/**
	 * Set by requestConsent. While it is null, getConsentStatus reports 0 and checkConsentAndAds
	 * answers with a new requestConsent.
	 */
	public h5.c_2 consentInfo=null;

	/**
	 * Cleared at the start of each requestConsent and set only by onConsentFormLoadSuccess.
	 * showConsentFormIfNeedAndThen shows it only while the status is 2.
	 */
	public h5.b_2 consentForm=null;

	/**
	 * True from requestConsent until an update or form-load callback ends the request. While it is
	 * true, checkConsentAndAds returns without doing anything.
	 */
	public boolean consentLoading=false;

	/**
	 * Set to null after dismissal, after a failed show or load, and whenever ads are disallowed,
	 * so canShowAd needs a fresh load before the next ad.
	 */
	public q2.a_2 interstitialAd=null;

	public boolean adsInitialized=false;

	public boolean adLoading=false;

	/**
	 * Wall-clock milliseconds at the last ad dismissal. canShowAd waits 45 seconds from this
	 * value.
	 */
	public long lastAdShownTime=0;

	/**
	 * Set by startGame. requestStartGame skips the ad step only while this is false and the play
	 * count is 0.
	 */
	public boolean	skipNextAd=false;

	/*** Consent Management *//*--------------------------------------*/

	private void onConsentFormLoadSuccess(h5.b_2 form){
		getEngine().log(TAG,"onConsentFormLoadSuccess");
		consentForm=form;
		consentLoading=false;
		// Consent loading has ended, so ads may be requested now. requestAdIfNeed checks the
		// status itself and drops any ad if ads are disallowed.
		requestAdIfNeed();
	}

	private void onConsentFormLoadFailure(h5.e_2 error){
		getEngine().log(TAG,"onConsentFormLoadFailure: "+error.a());
		consentLoading=false;
		requestAdIfNeed();
	}

	private void onInitializationComplete(l2.b_2 status){
		getEngine().log(TAG,"onInitializationComplete");
		adsInitialized=true;
		// adLoading is still true from requestAdIfNeed at this point. Only requestAd's load
		// callbacks clear it.
		requestAd();
	}

	private void onConsentInfoUpdateSuccess(){
		getEngine().log(TAG,"onConsentInfoUpdateSuccess");
		// When consentInfo.c() is true, the form is loaded next and consentLoading stays true
		// until a form-load callback runs. Otherwise loading ends here.
		if(consentInfo.c()){
			loadConsentForm();
		}else{
			consentLoading=false;
			requestAdIfNeed();
		}
	}

	private void onConsentInfoUpdateFailure(h5.e_2 error){
		getEngine().log(TAG,"onConsentInfoUpdateFailure: "+error.a());
		consentLoading=false;
		requestAdIfNeed();
	}

	private void onConsentFormDismissed(Runnable onReady,h5.e_2 error){
		getEngine().log(TAG,"onConsentFormDismissed: "+(error!=null?error.a():null));
		// onReady runs whether or not an error came back, so the screen chain continues even when
		// the form failed.
		if(onReady!=null){
			onReady.run();
		}
	}

	public final void loadConsentForm(){
		getEngine().log(TAG,"loadConsentForm");
		h5.f_2.b(
				this,
				this::onConsentFormLoadSuccess,
				this::onConsentFormLoadFailure
		);
	}

	public final void requestAd(){
		getEngine().log(TAG,"requestAd");
		f2.f_2 request=new f2.f_2.a_2().c();

		q2.a_2.b(this,
				getString(R.string.interstitial_ad_unit_id),
				request,
				new q2.b_2(){

					@Override
					public void a(l_2 adError){
						Log.w(TAG,"onAdFailedToLoad: "+adError.c());
						// A failed load clears adLoading, so the next requestAdIfNeed starts a new
						// load.
						interstitialAd=null;
						adLoading=false;
					}

					@Override
					public void b(q2.a_2 loadedAd){
						getEngine().log(TAG,"onAdLoaded");
						interstitialAd=loadedAd;
						adLoading=false;
					}
				});
	}

	public final void requestAdIfNeed(){
		getEngine().log(TAG,"requestAdIfNeed");
		if(isAdDisallowed()){
			// When consent does not allow ads, any ad that is already loaded is dropped.
			interstitialAd=null;
			return;
		}else if(!adLoading&&(!adsInitialized||interstitialAd==null)){
			// Set only when a branch below starts something, so that repeated calls during
			// initialization or a load start nothing new. It is cleared only by the load callbacks.
			adLoading=true;
			if(!adsInitialized){
				MobileAds.a(this,this::onInitializationComplete);
			}else if(interstitialAd==null){
				requestAd();
			}
		}
	}

	public final void requestConsent(){
		getEngine().log(TAG,"requestConsent");
		consentLoading=true;
		// Cleared here, so that only a form loaded for this request can be shown.
		consentForm=null;

		h5.d_2.a_2 parametersBuilder=new h5.d_2.a_2();
		if(getEngine().isTestMode()){
			// Debug settings for testing purposes.
			h5.a_2.a_3 debugSettingsBuilder=
					new h5.a_2.a_3(this);
			debugSettingsBuilder.c(1);
			// The hashed device ids come from one comma-separated string resource, and each piece
			// is added separately.
			String[] deviceIds=getString(R.string.test_device_hashed_ids).split(",");
			for(String deviceId:deviceIds){
				debugSettingsBuilder.a(deviceId);
			}
			parametersBuilder.b(debugSettingsBuilder.b());
		}

		h5.d_2 parameters=parametersBuilder.a();
		consentInfo=h5.f_2.a(this);
		consentInfo.a(
				this,
				parameters,
				this::onConsentInfoUpdateSuccess,
				this::onConsentInfoUpdateFailure);
	}

	public final int getConsentStatus(){
		// Returns 0 before any consent request has been made.
		if(consentInfo==null){
			return 0;
		}else{
			return consentInfo.b();
		}
	}

	// Ads are only allowed for consent status 1 or 3.
	public final boolean isAdDisallowed(){
		switch(getConsentStatus()){
		case 1:
		case 3:
			return false;
		default:
			return true;
		}
	}

	public void checkConsentAndAds(){
		// Called after each screen switch. Returning here while a request is pending keeps
		// requests from overlapping. With status 2 and a form already loaded it does nothing,
		// because the next transition shows that form. Unknown statuses are only logged.
		if(consentLoading){
			return;
		}
		if(consentInfo==null){
			requestConsent();
		}else{
			int status=getConsentStatus();
			getEngine().log(TAG,"consentStatus: "+status);
			switch(status){
			case 0:
				requestConsent();
				break;
			case 1:
			case 3:
				requestAdIfNeed();
				break;
			case 2:{
				// Status 2 needs the consent form.
				if(consentForm==null){
					requestConsent();
				}
			}
				break;
			default:
				Log.w(TAG,"Invalid consent status: "+status);
				break;
			}
		}
	}

	public void handleIntent(Intent intent,boolean update){
		try{
			// Only VIEW intents carry a URI to handle. Intents relaunched from the recent-apps
			// history are skipped, so an old link is not handled a second time.
			if(intent!=null&&intent.getAction()!=null
					&&intent.getAction().equals(Intent.ACTION_VIEW)
					&&(intent.getFlags()&Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)==0){
				Uri uri=intent.getData();
				if(uri!=null){
					getEngine().handleUri(this,uri);
				}
			}
		}catch(Exception e){
			// Failures in URI handling are printed and swallowed, so they cannot break onCreate or
			// onNewIntent.
			e.printStackTrace();
		}
	}

	/*** Ad Management *//*----------------------------------------*/

	public final boolean canShowAd(){
		if(!adsInitialized){
			return false;
		}else if(interstitialAd==null){
			return false;
		}else if(isAdDisallowed()){
			return false;
		}else{
			long nowTime=new Date().getTime();
			// This is also true when the clock reads earlier than lastAdShownTime, so a clock
			// moved back cannot block ads. For example, with the last ad at 100000 ms, a time of
			// 130000 gives false and a time of 145000 gives true.
			return nowTime<lastAdShownTime
					||lastAdShownTime+45*1000<=nowTime;
		}
	}

	public void showAdIfCanAndThen(Runnable onReady){
		getEngine().log(TAG,"showAdIfCanAndThen");
		// Without a showable ad, onReady runs at once on the calling thread.
		if(!canShowAd()){
			if(onReady!=null){
				onReady.run();
			}
			return;
		}
		interstitialAd.c(
				new f2.k_2(){

					@Override
					public void b(){
						getEngine().log(TAG,"onAdDismissedFullScreenContent");
						// The time is taken at dismissal, so the 45-second gap starts when the ad
						// closes.
						lastAdShownTime=new Date().getTime();
						interstitialAd=null;
						if(onReady!=null){
							onReady.run();
						}
					}

					@Override
					public void c(f2.a_2 adError){
						Log.w(TAG,"onAdFailedToShowFullScreenContent: "+
								adError.c());
						// A failed show leaves lastAdShownTime unchanged, so the next loaded ad
						// may be shown without waiting.
						interstitialAd=null;
						if(onReady!=null){
							onReady.run();
						}
					}

					@Override
					public void e(){
						getEngine().log(TAG,"onAdShowedFullScreenContent");
					}
				});
		// The listener is set before this call, so both dismissal and a show failure continue with
		// onReady.
		interstitialAd.e(this);
	}

	public void showConsentFormIfNeedAndThen(Runnable onReady){
		getEngine().log(TAG,"showConsentFormIfNeedAndThen");
		// Nothing is shown unless a form has been loaded and the status is 2. Otherwise the chain
		// goes straight on.
		if(consentForm==null||getConsentStatus()!=2){
			if(onReady!=null){
				onReady.run();
			}
		}else{
			getEngine().log(TAG,"consentForm.show");
			consentForm.a(this,
					(error)->onConsentFormDismissed(onReady,error));
		}
	}

	public void startGame(int levelIndex){
		// Nothing here clears this flag, so after the first startGame every requestStartGame goes
		// through the ad step.
		skipNextAd=true;
		game.loadLevelById(levelIndex);
		// When the catalog asks for the title, the level is still loaded, but the game screen is
		// never shown.
		if(getEngine().getCatalog().shouldReturnToTitle()){
			showTitle();
			return;
		}
		showScreen(blackScreen);
		showConsentFormIfNeedAndThen(()->{
			showGameScreen();
		});
	}

	/**
	 * This is the last step of the startGame chain. The check may start loading the ad that a
	 * later showGameOver or requestStartGame will show.
	 */
	private void showGameScreen(){
		checkConsentAndAds();
		showScreen(game);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The engine is set up and given this activity before any screen is created and attached
		// to it.
		getEngine().initialize();
		getEngine().prepare();
		getEngine().setActivity(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		titleScreen=createTitleScreen();
		titleScreen.attach(this);

		game=createGameScreen();
		game.attach(this);

		gameOverScreen=createGameOverScreen();
		gameOverScreen.attach(this);

		blackScreen=new BlackScreenActivity();
		blackScreen.attach(this);

		// The title is shown before the launch intent is handled, so a URI handler runs with all
		// screens already in place.
		showTitle();
		handleIntent(getIntent(),false);
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		getEngine().log(TAG,"OnNewIntent: "+intent.toString());
		handleIntent(intent,true);
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Switching to no screen first takes the current screen off before the screens are
		// destroyed and the engine disposed.
		showScreen(null);
		titleScreen.destroy();
		game.destroy();
		gameOverScreen.destroy();
		getEngine().dispose();
	}

	@Override
	public void onPause(){
		if(game!=null){
			game.pauseMusic();
		}
		super.onPause();
	}

	@Override
	public void onResume(){
		if(game!=null){
			game.startMusic();
		}
		super.onResume();
	}

	@Override
	public boolean usesDefaultOrientation(){
		// Orientation setting 0 selects the default orientation.
		return getEngine().getOrientationSetting()==0;
	}

	/*** Transition *//*------------------------------------------*/

	public void showGameOver(GameActivity screen){
		gameOverScreen.setScreen(screen);
		showScreen(blackScreen);
		// The ad comes first, then the consent form, then the game-over screen. The black screen
		// covers the time in between.
		showAdIfCanAndThen(()->{
			showConsentThenGameOver();
		});
	}

	private void startGameAfterAd(int levelIndex){
		startGame(levelIndex);
	}

	private void showConsentThenGameOver(){
		showConsentFormIfNeedAndThen(()->{
			showGameOverScreen();
		});
	}

	public void requestStartGame(int levelIndex){
		// For example, play count 0 with skipNextAd false starts the game at once, with no ad
		// step.
		if((getEngine().getPlayCount()==0)&&!skipNextAd){
			startGame(levelIndex);
			return;
		}
		showAdIfCanAndThen(()->{
			startGameAfterAd(levelIndex);
		});
	}

	public void showTitle(){
		titleScreen.onTitleReady();
		if(game!=null){
			game.playMusicAsync(-1,false);
		}
		showScreen(blackScreen);
		showConsentFormIfNeedAndThen(()->{
			showTitleScreen();
		});
	}

	private void showGameOverScreen(){
		showScreen(gameOverScreen);
		checkConsentAndAds();
	}

	private void showTitleScreen(){
		showScreen(titleScreen);
		checkConsentAndAds();
	}

}
