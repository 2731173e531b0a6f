/*
 * Supplies the four fixed pages of a ViewPager2 as fragments. Position 1 gives DIProgressFragment,
 * 2 gives DownloadedFragment, 3 gives MusicLibraryFragment, and 0 or any other position gives
 * HomeFragment. Each created fragment is also stored in mFragmentMap under its position, so other
 * code can reach the page instance.
 */
package com.core.mp3.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.downloaded.DownloadedFragment;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.inprogress.DIProgressFragment;
import com.core.mp3.ui.music.MusicLibraryFragment;

import java.util.HashMap;

public class MainAppAdapter extends FragmentStateAdapter {
    public HashMap<Integer, BaseFragment> mFragmentMap = new HashMap<>();
    public MainAppAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        BaseFragment fragment;
        switch (position){
            case 1:
                fragment = DIProgressFragment.newInstance();
                break;
            case 2:
                fragment = DownloadedFragment.newInstance();
                break;
            case 3:
                fragment = MusicLibraryFragment.newInstance();
                break;
            default:
                fragment = HomeFragment.newInstance();
        }
        // put replaces any earlier fragment stored for the same position, so the map keeps the
        // most recently created instance for each page.
        if(fragment != null){
            mFragmentMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 4;
    }

}
