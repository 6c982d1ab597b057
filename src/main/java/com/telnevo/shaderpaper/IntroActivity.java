/*
 * Shows a four-page onboarding carousel built on AppIntro, with one IntroSlide per intro layout,
 * and closes itself when Done is pressed. Page changes drive the slides' demo loops.
 * onPageSelected records the position, then stops and pauses every slide. onSlideChanged pauses
 * the outgoing slide and resumes and restarts the incoming one, so only the visible slide keeps
 * running.
 */
package com.telnevo.shaderpaper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.github.paolorotolo.appintro.AppIntro;

public class IntroActivity extends AppIntro {

    private static String logTag = "INtroactivity";
    private IntroSlide currentSlide = null;
    int currentPage = 0;

    IntroSlide activeSlide = null;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(IntroSlide.newInstance(R.layout.intro_page_one));
        addSlide(IntroSlide.newInstance(R.layout.intro_page_two));
        addSlide(IntroSlide.newInstance(R.layout.intro_page_three));
        addSlide(IntroSlide.newInstance(R.layout.intro_page_four));
        setDepthAnimation();
        // With four slides, a limit of 3 keeps every page's fragment alive, so their views and GL
        // surfaces are not torn down while swiping.
        pager.setOffscreenPageLimit(3);

        setBarColor(Color.parseColor("#3F51B5"));
        setSeparatorColor(Color.parseColor("#2196F3"));

        // Hide the Skip button.
        showSkipButton(false);

        setProgressButtonEnabled(true);
    }

    @Override public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        this.finish();
    }

    @Override protected void onPageSelected(int position) {

        super.onPageSelected(position);
        currentPage = position;
        // Each fragment is cast to IntroSlide, so only IntroSlide instances may be added as
        // slides.
        for (Fragment fragment : fragments) {
            ((IntroSlide)fragment).stopAutoAdvance();
            ((IntroSlide)fragment).onPause();
        }

    }

    @Override public void onSlideChanged(Fragment oldFragment,
                                         Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        Log.d(logTag, "onSlideChanged: " + savedCurrentItem);
        if (oldFragment != null) {

            ((IntroSlide)oldFragment).stopAutoAdvance();
            ((IntroSlide)oldFragment).onPause();
        }
        // onResume comes before startAutoAdvance because onResume cancels queued steps;
        // startAutoAdvance then runs the first step at once.
        if (newFragment != null) {

            ((IntroSlide)newFragment).setPage(currentPage);
            ((IntroSlide)newFragment).onResume();
            ((IntroSlide)newFragment).startAutoAdvance();
        }
    }


}
