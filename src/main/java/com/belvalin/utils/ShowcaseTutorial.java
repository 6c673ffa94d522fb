/*
 * Walks the user through three highlighted views in order: wifi name, server address, then the
 * send button. It uses one ShowcaseView whose content changes through the same builder at each
 * click. start must be called first; each click moves one step, and the third click hides the
 * view.
 */
package com.belvalin.utils;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.belvalin.shareall.R;

public class ShowcaseTutorial implements View.OnClickListener{
	
	private ShowcaseView showcase;
	private ShowcaseView.Builder builder;
	private int step = 0;
	private final Activity activity;
	
	
	public ShowcaseTutorial(Activity activity){
		this.activity = activity;
		builder = new ShowcaseView.Builder(activity);
        builder.setStyle(R.style.CustomShowcaseTheme);
        builder.setOnClickListener(this);
        // Keeps touches from reaching the screen underneath while the tutorial is shown.
        builder.blockAllTouches();
	}
	
	
	
	public void start(){
		builder.setContentTitle(R.string.title_wifi_name);
        builder.setContentText(R.string.des_wifi_name);
        builder.setTarget(new ViewTarget(R.id.wifi_name, activity));
        showcase = builder.build();
        showcase.show();
	}



	@Override
	public void onClick(View v) {
		
		// Clicks after the third fall through the switch and change nothing.
		step += 1;
		
		switch(step){
			case 1:
				builder.setContentTitle(R.string.title_server_address);
				builder.setContentText(R.string.des_server_address);
				builder.setTarget(new ViewTarget(R.id.server_address, activity));
				break;
				
			case 2:
				builder.setContentTitle(R.string.title_send);
				builder.setContentText(R.string.des_send);
				builder.setTarget(new ViewTarget(R.id.send_btn, activity));
				// The last highlighted view labels its button "Done".
				showcase.setButtonText("Done");
				break;
				
			case 3:
				if(showcase != null)
					showcase.hide();
				break;
		}
	}

}
