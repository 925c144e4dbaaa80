package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvitor.browser.R;

import java.util.ArrayList;
import java.util.List;

/** A row of title tabs over a ViewPager of the given page views; a tab tap selects its page. */
public class CommonTabViewPager extends LinearLayout {
    private final LinearLayout tabBar;
    private final ViewPager viewPager;
    private List<View> pageViews = new ArrayList<View>();
    private ViewPager.OnPageChangeListener listener;

    public CommonTabViewPager(Context context) {
        this(context, null);
    }

    public CommonTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundResource(R.color.white);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = pageViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float offset, int px) {
                if (listener != null) listener.onPageScrolled(p, offset, px);
            }

            @Override
            public void onPageSelected(int p) {
                selectTab(p);
                if (listener != null) listener.onPageSelected(p);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** 1, the only style callers use, is this title row over the pages. */
    public void setStyle(int style) {
    }

    public void setPageViews(List<View> views) {
        pageViews = views;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        tabBar.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setTextColor(getResources().getColorStateList(R.color.common_font_color_selector_2));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void setSelectedPage(int index) {
        viewPager.setCurrentItem(index);
        selectTab(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
    }
}
