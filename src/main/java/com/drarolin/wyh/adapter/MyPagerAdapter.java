/*
 * Supplies one ContentFragment per category entry to a ViewPager, with the entry's name as the
 * page title and its id as the fragment's argument.
 */
package com.drarolin.wyh.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.drarolin.wyh.fragment.ContentFragment;
import com.drarolin.wyh.model.Cate;

import java.util.List;


public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Cate.DataEntity> titles;

    public MyPagerAdapter(FragmentManager fm,List<Cate.DataEntity> list) {
        super(fm);
        this.titles = list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, the only place null is handled; getPageTitle and getItem
        // assume a list.
        return titles != null ? titles.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("sssssssssssss", "getItem: "+position);
        Bundle b = new Bundle();
        // The id, not the name, goes under key "title".
        b.putString("title",titles.get(position).getId());
        Log.d("assssssssssss", "getItem: "+titles.get(position).getName());
        return ContentFragment.getInstance(b);
    }
}
