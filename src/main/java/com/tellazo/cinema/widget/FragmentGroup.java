/*
 * Switches one container between three screens by showing the selected fragment and hiding the
 * rest within a single transaction. Each fragment is created and added to the container on its
 * first selection, then only shown on later selections. The transaction field is shared with hide,
 * which must run after beginTransaction has set it.
 */
package com.tellazo.cinema.widget;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tellazo.cinema.ui.main.Home.HomeFragment;
import com.tellazo.cinema.ui.main.original.OriginalFragment;
import com.tellazo.cinema.ui.main.personal.fragment.PersonalFragment;

/**
 * 加载Fragment的辅助类
 */

public class FragmentGroup  {

    public HomeFragment homeFragment;    //首页
    public OriginalFragment originalFragment;   //原创
    public PersonalFragment personalFragment;   //个人中心

    private FragmentManager fragmentManager;
    private int containerId;
    private FragmentTransaction transaction;

    /**
     * containerId is the view every fragment is added into.
     */
    public FragmentGroup(FragmentManager manager, int containerId) {
        fragmentManager = manager;
        this.containerId = containerId;
    }


    /**
     * Positions 2 and 3 both lead to the same PersonalFragment; any other position hides every
     * fragment and commits with nothing shown. A null manager makes the call do nothing.
     */
    public void onItemSelect(int position) {
        if(fragmentManager!=null){
            transaction = fragmentManager.beginTransaction();
            // Hiding everything first, then adding or showing the chosen fragment, leaves only
            // that one of the created fragments visible after commit.
            hide();

            switch (position) {
                case 0:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(containerId, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    break;
                case 1:
                    if (originalFragment == null) {
                        originalFragment = new OriginalFragment();
                        transaction.add(containerId, originalFragment);
                    } else {
                        transaction.show(originalFragment);
                    }
                    break;
                case 2:
                    if (personalFragment == null) {
                        personalFragment = new PersonalFragment();
                        transaction.add(containerId, personalFragment);
                    } else {
                        transaction.show(personalFragment);
                    }
                    break;
                case 3:
                    if (personalFragment == null) {
                        personalFragment = new PersonalFragment();
                        transaction.add(containerId, personalFragment);
                    } else {
                        transaction.show(personalFragment);
                    }
                    break;
            }

            transaction.commit();
        }


    }


    /**
     * 影藏所有的Fragment
     */
    private void hide() {

        // Only fragments already created are hidden; ones never selected are still null and are
        // skipped.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }


        if (originalFragment != null) {
            transaction.hide(originalFragment);
        }

        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }


    }
}
