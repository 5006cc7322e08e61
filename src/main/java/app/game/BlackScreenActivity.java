/*
 * Plain screen showing R.layout.empty_black. AdConsentActivity shows it during its ad and consent
 * steps.
 */
package app.game;

import android.os.Bundle;

import net.sunflat.android.papidrive.R;

public class BlackScreenActivity
		extends BaseScreen{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.empty_black);
	}

}
