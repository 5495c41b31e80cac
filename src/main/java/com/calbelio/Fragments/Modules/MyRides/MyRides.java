/*
 * Hosts two tabs, upcoming and completed rides, by swapping a child fragment into R.id.c. A tab
 * click stores its index in currentFragmentPosition and calls displayView only when the index
 * changes. The click also recolours the two labels so the selected one is white. displayView
 * records the index through GetBackFragment.Addpos and adds each swap to the activity's back
 * stack.
 */
package com.calbelio.Fragments.Modules.MyRides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelio.Common.GetBackFragment;
import com.calbelio.R;

public class MyRides extends Fragment {
    Fragment fragment;
    /**
     * Starts at 0 to match the upcoming tab that onCreateView shows first. It stops a tap on the
     * visible tab from recreating that tab's fragment.
     */
    int currentFragmentPosition = 0;
    TextView tvCompleted, tvUpcomming;
    LinearLayout llUpcoming, llCompleted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myrides, container, false);
        llUpcoming = (LinearLayout) view.findViewById(R.id.ll_up);
        llCompleted = (LinearLayout) view.findViewById(R.id.ll_com);
        // The upcoming label is R.id.tv_outstation and the completed label is R.id.tv_local.
        tvUpcomming = (TextView) view.findViewById(R.id.tv_outstation);
        tvCompleted = (TextView) view.findViewById(R.id.tv_local);
        displayView(0);
        llUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragmentPosition != 0) {
                    currentFragmentPosition = 0;
                    displayView(0);
                }
                // The colours are set even when the tab was already selected, so repeated taps
                // leave the same state.
                tvUpcomming.setTextColor(getResources().getColor(R.color.white));
                tvCompleted.setTextColor(getResources().getColor(R.color.black));
            }
        });
        llCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentFragmentPosition != 1) {
                    currentFragmentPosition = 1;
                    displayView(1);
                }
                tvUpcomming.setTextColor(getResources().getColor(R.color.black));
                tvCompleted.setTextColor(getResources().getColor(R.color.white));
            }
        });
        displayView(0);
        return view;
    }


    /**
     * Position 0 creates a new Upcoming and 1 a new Completed. Any other value leaves the field
     * unchanged, so the last fragment is reused; before any valid call the field is null and no
     * transaction runs.
     */
    public void displayView(int position) {
        switch (position) {
            case 0:
                GetBackFragment.Addpos(position);
                fragment = new Upcoming();
                break;
            case 1:
                GetBackFragment.Addpos(position);
                fragment = new Completed();
                break;
            default:
                break;
        }
        if (fragment != null) {

            // Needs an attached activity. The calls from onCreateView and from the tab clicks both
            // run while one is present.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Pops any back-stack entry with this name, inclusive, and then adds the new swap
            // under that same name.
            fragmentManager.popBackStack(fragment.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Log.v("on calling fragment", fragment + "==" + fragment.toString());
            fragmentTransaction.replace(R.id.c, fragment).addToBackStack(fragment.toString());
            fragmentTransaction.commit();
        }
    }
}
