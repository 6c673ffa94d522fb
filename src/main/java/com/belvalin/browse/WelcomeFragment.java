/*
 * Shows one tutorial page: the banner image and the description string chosen by the "index"
 * argument.
 */
package com.belvalin.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.shareall.R;

public class WelcomeFragment extends Fragment {

	/**
	 * Three drawables, so index must be 0 to 2, and R.array.swipe_item must have at least index+1
	 * strings.
	 */
	private static int[] images = {R.drawable.swipe_one,R.drawable.swipe_two,R.drawable.swipe_three };
	String[] descriptions;
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.banner_image);
		TextView textView = (TextView) rootView.findViewById(R.id.tutorial_description);

		if (index >= 0){
			imageView.setImageResource(images[index]);
			textView.setText(descriptions[index]);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created. A missing "index" key reads as 0,
		// which shows the first page.
		index = getArguments().getInt("index");
		descriptions = getActivity().getResources().getStringArray(R.array.swipe_item);
	}

}
