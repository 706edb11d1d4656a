/*
 * Shows one onboarding step, whose layout resource is passed in through the arguments, and leaves
 * moving between steps to the hosting activity. newInstance stores the layout id under
 * "layoutToShow", onCreate reads it back into layoutRes, and onCreateView inflates that layout and
 * injects btnOnboarding. The button's click handler in OnboardingFragment$$ViewInjector uses
 * layoutRes and the listener set in onAttach. On the tap-star layout, a favorite button runs a
 * small tutorial that hides the prompt and arrow, shows a confirmation and reveals the continue
 * button.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;

@Deprecated
public class OnboardingFragment extends Fragment {
	@InjectView(R.id.btnOnboarding) public Button btnOnboarding;
	/**
	 * Set in onAttach from the hosting activity, and called by the injector's click handler to
	 * change screens or finish.
	 */
	public OnboardingFragmentListener listener;
	/**
	 * Layout resource id of this step, read from the "layoutToShow" argument; the click handler
	 * switches on it to choose the next step.
	 */
	public int layoutRes;
	
	public static OnboardingFragment newInstance(int layoutRes) {
		Bundle args = new Bundle();
		args.putInt("layoutToShow", layoutRes);
		OnboardingFragment fragment = new OnboardingFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener, or attaching fails with a
		// ClassCastException whose message names the interface.
		if (activity instanceof OnboardingFragmentListener) {
			listener = (OnboardingFragmentListener) activity;
		} else {
			throw new ClassCastException(activity.getClass().getSimpleName()+" must implement "+OnboardingFragmentListener.NAME);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			layoutRes = getArguments().getInt("layoutToShow");
		} else {
			layoutRes = getArguments().getInt("layoutToShow");
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(layoutRes, container, false);
		ButterKnife.inject(this, layout);
		// Only the tap-star step gets the favorite tutorial; other layouts are returned just as
		// they were inflated.
		if (layoutRes == R.layout.layout_onboarding_tap_star) {
			ImageButton iBtnFavorite = ButterKnife.findById(layout, R.id.btnFavorite);
			final TextView tvNiceJob = ButterKnife.findById(layout, R.id.tvNiceJob);
			final TextView tvTitle = ButterKnife.findById(layout, R.id.tvTitle);
			final TextView tvTapStar = ButterKnife.findById(layout, R.id.tvTapStar);
			final ImageView ivArrowDown = ButterKnife.findById(layout, R.id.ivArrowDown);
			ivArrowDown.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.levitate));
			// If the layout has no favorite button, no tutorial is wired and the continue button
			// keeps the visibility the layout gives it.
			if (iBtnFavorite != null) {
				iBtnFavorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.getInstance().logCheckpoint("Tapped star (onboarding)");
						// Disabling the star lets the tutorial run once per view, and marking it
						// selected leaves it in its tapped state.
						v.setEnabled(false);
						v.setSelected(true);
						tvTapStar.setVisibility(View.INVISIBLE);
						ivArrowDown.clearAnimation();
						ivArrowDown.setVisibility(View.INVISIBLE);
						tvNiceJob.setVisibility(View.VISIBLE);
						tvTitle.setText(UIUtils.getString(R.string.onboarding_after_favorite_tutorial));
						// Revealing the button lets the user continue, and its click moves to the
						// browse-and-search step through the injector.
						btnOnboarding.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		return layout;
	}

	public interface OnboardingFragmentListener {
		/**
		 * Appears in the ClassCastException message that onAttach throws.
		 */
		static final String NAME = "OnboardingFragmentListener";
		
		public void showLayout(int layoutRes);
		public void onOnboardingComplete();
	}
}
