package com.belvalin.utils;

import android.app.Activity;
import android.view.View;

import com.a.a.a.aa;
import com.a.a.a.v;
import com.a.a.a.a.c;
import com.belvalin.shareall.R;

public class ShowcaseTutorial implements View.OnClickListener{
	
	private v showcase;
	private aa builder;
	private int step = 0;
	private final Activity activity;
	
	
	public ShowcaseTutorial(Activity activity){
		this.activity = activity;
		builder = new aa(activity);
        builder.c(R.style.CustomShowcaseTheme);
        builder.a(this);
        builder.b();
	}
	
	
	
	public void start(){
		builder.a(R.string.title_wifi_name);
        builder.b(R.string.des_wifi_name);
        builder.a(new c(R.id.wifi_name, activity));
        showcase = builder.a();
        showcase.c();
	}



	@Override
	public void onClick(View v) {
		
		step += 1;
		
		switch(step){
			case 1:
				builder.a(R.string.title_server_address);
				builder.b(R.string.des_server_address);
				builder.a(new c(R.id.server_address, activity));
				break;
				
			case 2:
				builder.a(R.string.title_send);
				builder.b(R.string.des_send);
				builder.a(new c(R.id.send_btn, activity));
				showcase.setButtonText("Done");
				break;
				
			case 3:
				if(showcase != null)
					showcase.b();
				break;
		}
	}

}
