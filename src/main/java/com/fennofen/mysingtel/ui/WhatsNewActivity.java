/*
 * Four-page swipeable introduction in which each page is a WhatsNewFragment showing one splash
 * image, with a dot indicator, a caption under the pager, and Skip and Next buttons.
 * onPageSelected keeps currentPage, the indicator, the caption and the button label in step, and
 * Next moves forward through currentPage, so swipes and taps share one page index. Skip, or Next
 * on the last page, closes the screen.
 */
package com.fennofen.mysingtel.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.fragments.WhatsNewFragment;
import com.fennofen.mysingtel.ui.widgets.PageControl;
import com.fennofen.mysingtel.util.AnalyticTracker;

public class WhatsNewActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener{


	/**
	 * Sets both the adapter's page count and the indicator's dot count; indexes 0 to 3 match the
	 * four splash image and caption cases.
	 */
	private static final int PAGE_COUNT = 4;
	private MyAdapter mAdapter;
	private ViewPager viewPager;
	/**
	 * Zero-based index of the visible page, written both by onPageSelected and by the Next button.
	 */
	int currentPage;
	private PageControl viewPagerControl;
	private TextView tvSkip;
    private TextView tvTextHolder;
	private Button btnNext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_whatsnew);
		
		mAdapter = new MyAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
		
		viewPagerControl = (PageControl) findViewById(R.id.page_control);
		viewPagerControl.setPageCount(PAGE_COUNT);
		viewPagerControl.setCurrentPage(0);

        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvTextHolder = (TextView) findViewById(R.id.tvTextHolder);
        btnNext = (Button) findViewById(R.id.btnNext);
        tvSkip.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        AnalyticTracker.trackByScreenName(this, "Whats New");
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if(v == tvSkip){
			AnalyticTracker.trackByEventName(this, "skip button tapped", "WhatsNew", "button_press");
			finish();
		} else if(v == btnNext){
			AnalyticTracker.trackByEventName(this, "next button tapped", "WhatsNew", "button_press");
			// Index 3 is the last of the four pages, so Next there closes the screen instead of
			// moving to another page.
			if(this.currentPage == 3){
				finish();
			} else {
				// Pre-increments currentPage and animates to that page; the onPageSelected call
				// that follows writes the same value back.
				viewPager.setCurrentItem(++currentPage, true);
			}
		}
	}


	public static class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 3 would leave the id at 0, but getCount limits the pager to
			// those four positions.
			int imageId = 0;
			switch(position) {
				case 0:
				imageId = R.drawable.splash_1;
				break;
				case 1:
				imageId = R.drawable.splash_2;
				break;
				case 2:
				imageId = R.drawable.splash_3;
				break;
				case 3:
				imageId = R.drawable.splash_4;
				break;

			}
			return WhatsNewFragment.newInstance(imageId);
		}
	}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        viewPagerControl.setCurrentPage(position);
        switch (position) {
            case 0:
                tvTextHolder.setText(getString(R.string.splash_1));
                break;
            case 1:
                tvTextHolder.setText(getString(R.string.splash_2));
                break;
            case 2:
                tvTextHolder.setText(getString(R.string.splash_3));
                break;
            case 3:
                tvTextHolder.setText(getString(R.string.splash_4));
                break;
        }
        // On the last page the button reads Start, showing that the next tap ends the
        // introduction.
        if(position == 3){
            btnNext.setText("Start");
        } else{
            btnNext.setText("Next");
        }
    }
}
