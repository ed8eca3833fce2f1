/*
 * Hosts a two-tab pager for a student's leave requests, with a new-request form on one tab and the
 * earlier requests on the other. StudentId from the launching intent is kept in a public field,
 * and the page fragments read it by casting their activity. The two listeners keep the selected
 * tab and the current page in step in both directions.
 */
package com.pelsator.vrajvihar.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.pelsator.vrajvihar.PagerAdapter;
import com.pelsator.vrajvihar.R;

public class LeaveRequestActivity extends BaseActivity {
    public String StudentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        StudentId = getIntent().getStringExtra("StudentId");

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.new_request));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.old_request));
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
