/*
 * Hosts the search screen. On creation it places the one-way cab fragment in the search container.
 * Back, from the system or the on-screen button, always starts Container and closes this activity.
 */
package com.calbelio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.calbelio.Common.GetBackFragment;
import com.calbelio.Fragments.Modules.OnewayCab;

public class Search extends AppCompatActivity {
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        displayView(0);
    }

    /**
     * Position 0 makes a new OnewayCab. Position 1 makes no fragment, so the field keeps its
     * previous value and is null on a first call.
     */
    public void displayView(int position) {
        // update the main content by replacing fragments
        switch (position) {
            case 0:
                // The chosen position is recorded with GetBackFragment before the fragment is
                // shown.
                GetBackFragment.Addpos(position);
                fragment = new OnewayCab();
                break;
            case 1:
                GetBackFragment.Addpos(position);
                break;
        }
        // A null fragment only logs an error, and the container is left unchanged.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Entries saved under this fragment's name are popped first, so re-showing it does not
            // leave duplicate entries under that name.
            fragmentManager.popBackStack(fragment.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction tx = fragmentManager.beginTransaction();
            Log.v("on calling fragment", fragment + "==" + fragment.toString());
            tx.replace(R.id.search_container, fragment).addToBackStack(fragment.toString());
            tx.commit();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the search screen for Container at once, whatever its fragment entries.
        startActivity(new Intent(Search.this, Container.class));
        // finish removes Search, so back from Container does not return here.
        finish();
    }

    /**
     * The public method with a View parameter lets a layout click handler trigger the same back
     * behaviour.
     */
    public void backbtn(View v) {
        onBackPressed();
    }
}
