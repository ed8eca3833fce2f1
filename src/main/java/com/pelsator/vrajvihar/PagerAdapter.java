/*
 * Supplies the pages of a leave-request pager: position 0 gives a fresh new-request fragment and
 * position 1 a fragment for earlier requests, with the page count fixed by the caller.
 */
package com.pelsator.vrajvihar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsator.vrajvihar.fragments.FragmentNewLeaveReq;
import com.pelsator.vrajvihar.fragments.FragmentOldLeaveReq;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager, set once by the constructor.
     */
    int mNumOfTabs;
    public PagerAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                return new FragmentNewLeaveReq();


            case 1:
                return new FragmentOldLeaveReq();

            default:
                // Any position past 1 returns null, so the tab count passed in must not exceed 2.
                return null;
        }
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
