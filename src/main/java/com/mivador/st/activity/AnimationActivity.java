/*
 * Shows a frame animation as the background of one view and plays it again on demand; onCreate
 * must run first so that myFrameAnimation is set before showAnimation uses it.
 */
package com.mivador.st.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.mivador.st.R;

public class AnimationActivity extends ActionBarActivity {

	private View myFrameAnimationImageView;
	private AnimationDrawable myFrameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		
		setContentView(R.layout.activity_animation);
		getSupportActionBar().setTitle("Animation");
		myFrameAnimationImageView = findViewById(R.id.frameAnimationImageView);
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		myFrameAnimation = (AnimationDrawable) myFrameAnimationImageView.getBackground();
	}

	public void showAnimation(View view) {

		// Stopping first lets each tap start a new run even while the animation is playing, since
		// start on a running AnimationDrawable does nothing.
		myFrameAnimation.stop();

		myFrameAnimation.start();
	}
}
