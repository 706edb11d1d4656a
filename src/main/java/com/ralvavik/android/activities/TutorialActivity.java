/*
 * Runs the tutorial: a pager of pages fed by TutorialAdapter, a page indicator bound to that
 * pager, and a button that closes the screen. onCreate must set the layout and inject the views
 * before attaching the adapter and indicator, because the fields are null until ButterKnife.inject
 * fills them. Back steps the pager one page left, and leaves the screen only from the first page.
 */
package com.ralvavik.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.adapters.TutorialAdapter;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.ui.views.PagerControl;

    public class TutorialActivity extends BaseActivity {
        @InjectView(R.id.pager)
        public ViewPager mPager;
        @InjectView(R.id.btnGetStarted)
        public Button mBtnGetStarted;
        @InjectView(R.id.pageControl)
        public PagerControl mPageControl;
        public PagerAdapter pagerAdapter;

        @Override
        public void onBackPressed() {
            // On page n greater than 0, back moves to page n-1, so page 2 goes to 1. Only page 0
            // leaves the tutorial, and it logs after super.onBackPressed.
            if(mPager.getCurrentItem()==0)
            {super.onBackPressed();
                Logger.getInstance().log2(LogLevel.INFO, "Selected back from tutorial");
            } else{
                mPager.setCurrentItem(mPager.getCurrentItem()-1);
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tutorial);
            ButterKnife.inject(this);
            pagerAdapter = new TutorialAdapter(getSupportFragmentManager());
            mPager.setAdapter(pagerAdapter);

            // The indicator starts at position 0, matching the pager's first page, and is bound
            // with tutorial_rounded_cell and the SCALING animation type.
            mPageControl.bindToPager(mPager, 0, R.drawable.tutorial_rounded_cell, PagerControl.AnimationType.SCALING);

            // Get Started only logs and finishes; it does not move the pager.
            mBtnGetStarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.getInstance().log("Selected Get Started");
                    finish();
                }
            });
        }

    }
