/*
 * Shows the app's two pages in a ViewPager. Position 0 is a new SettingsFragment and every other
 * position is a new ThemesFragment; getCount of 2 limits the positions to 0 and 1.
 * FragmentPagerAdapter keeps the fragments it creates in the support FragmentManager, so getItem
 * runs only for a position that has no fragment yet. The tests find the pages there by class.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/** Holds the Settings and Themes pages; the pager tells each page when it becomes visible. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SettingsFragment() : new ThemesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.settings : R.string.themes);
            }
        });
    }
}
