/*
 * Hosts every screen of the signed-in app in container_body and routes between them by an integer
 * position. The tabs, the header links, the side-menu rows and the starting Intent all call
 * displayView. displayView builds the matching fragment, records the position in GetBackFragment
 * and pushes a back-stack entry, except for positions 2 and 13, which start another activity
 * instead. Search screens write the static trip fields before they start this activity, and the
 * payment methods read ORDER_ID, EMAIL and MOBILE_NO as they were last set.
 */
package com.calbelio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelio.Adapters.Side_List_Adapter;
import com.calbelio.Common.Constants;
import com.calbelio.Common.GetBackFragment;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Fragments.Modules.BookAnEvent;
import com.calbelio.Fragments.Modules.ChangePassword;
import com.calbelio.Fragments.Modules.Checkout;
import com.calbelio.Fragments.Modules.Feedback_System;
import com.calbelio.Fragments.Modules.LocalCab;
import com.calbelio.Fragments.Modules.MakePayment;
import com.calbelio.Fragments.Modules.MyRides.MyRides;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;
import com.calbelio.Fragments.Modules.Offerszone;
import com.calbelio.Fragments.Modules.OutstationCab;
import com.calbelio.Fragments.Modules.PayNow;
import com.calbelio.Fragments.Modules.PayWithoutPnr;
import com.calbelio.Fragments.Modules.TransferCab;
import com.calbelio.Main.QueryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import gateway.PaymentGateway;

/**
 * The home screen after login: a header, the four cab tabs, a side menu and the screen in
 * container_body. The trip fields hold the search that the searched cabs and checkout read. The
 * starting Intent's "view" extra picks the first screen (home by default).
 */
public class Container extends AppCompatActivity {

    /**
     * These are static so that values written by OnewayCab before it starts this activity survive
     * into the new Container instance; they are never reset here, so each search must overwrite
     * every field, as OnewayCab.setContainerValues does.
     */
    public static String tripType = "", packge = "", pickupdropType = "", source = "", destination = "",
            area1 = "", area2 = "", date = "", time = "", day = "", via = "";
    public static String ORDER_ID = "", EMAIL = "", MOBILE_NO = "";
    /**
     * Static so other classes can reach the tab bar without a Container reference; it points at
     * the views of the latest onCreate.
     */
    public static LinearLayout llTab;

    public TextView tvHeading, tvChangeCabs;
    public RelativeLayout rlCustomerSupport;
    private DrawerLayout drawer;
    private final TextView[] tabs = new TextView[4];

    /** The side menu's rows and the displayView position that each opens. */
    private static final String[] MENU = {"My Rides", "Offers Zone", "Pay Now", "Book An Event", "Feedback",
            "Support", "Change Password", "Booking Query"};
    /**
     * Runs parallel to MENU: row i opens MENU_VIEWS[i], so row 6, Change Password, opens position
     * 12, and both arrays must keep the same length and order.
     */
    private static final int[] MENU_VIEWS = {4, 5, 6, 7, 10, 11, 12, 13};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        Preferences pref = new Preferences(this);
        // OutstationCab reads the trip kind as a number when it opens: one way until one is chosen.
        if (pref.get(Constants.packge).equals("")) {
            // Committed at once, so the value is stored before displayView below builds the first
            // fragment.
            pref.set(Constants.packge, "1");
            pref.commit();
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        tvChangeCabs = (TextView) findViewById(R.id.tvChangeCabs);
        rlCustomerSupport = (RelativeLayout) findViewById(R.id.rlCustomerSupport);
        llTab = (LinearLayout) findViewById(R.id.llTab);
        int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i for the listener: tab1 to tab4 open positions 0 to 3, so the third
            // tab leaves for the Search activity.
            final int view = i;
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayView(view);
                }
            });
        }
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        tvChangeCabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(9);
            }
        });
        rlCustomerSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayView(11);
            }
        });
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String text : MENU) {
            HashMap<String, String> row = new HashMap<>();
            row.put("text", text);
            // The icon travels as the drawable id written as a string, because each row is a map
            // of strings.
            row.put("icon", String.valueOf(R.drawable.menu_icon));
            rows.add(row);
        }
        ((ListView) findViewById(R.id.side_list)).setAdapter(new Side_List_Adapter(this, rows) {
            @Override
            public void onViewClick(View v, String position) {
                drawer.closeDrawers();
                // The adapter reports the row index as a string, which is parsed and mapped
                // through MENU_VIEWS; the drawer is closed first so that the new screen is
                // visible.
                displayView(MENU_VIEWS[Integer.parseInt(position)]);
            }
        });
        // A missing extra means 0, the local cab screen; OnewayCab passes 9 to open the search
        // results.
        displayView(getIntent().getIntExtra("view", 0));
    }

    /** Highlights tab n (1 Local, 2 Outstation, 3 One Way, 4 Transfer). */
    public void setResource(int n) {
        for (int i = 0; i < tabs.length; i++) {
            // n is 1-based while the array is 0-based: setResource(2) colours tabs[1], and 0 or 5
            // leave every tab normal.
            tabs[i].setBackgroundResource(i == n - 1 ? R.color.tab_selected : R.color.tab_normal);
        }
    }

    public void displayView(int position) {
        Fragment fragment;
        String heading = "";
        switch (position) {
            case 0: fragment = new LocalCab(); break;
            case 1: fragment = new OutstationCab(); break;
            case 2:
                // One way is searched in its own activity, whose back key returns here.
                startActivity(new Intent(this, Search.class));
                finish();
                return;
            case 3: fragment = new TransferCab(); break;
            case 4: fragment = new MyRides(); heading = "MY RIDES"; break;
            case 5: fragment = new Offerszone(); break;
            case 6: fragment = new PayNow(); break;
            case 7: fragment = new BookAnEvent(); break;
            case 8: fragment = new Checkout(); break;
            case 9: fragment = new SearcchResult(); break;
            case 10: fragment = new Feedback_System(); heading = "FEEDBACK"; break;
            case 11: fragment = new Support(); heading = "SUPPORT"; break;
            case 12: fragment = new ChangePassword(); break;
            case 13:
                startActivity(new Intent(this, QueryActivity.class));
                return;
            case 14: fragment = new MakePayment(); break;
            case 15: fragment = new PayWithoutPnr(); heading = "PAY WITHOUT PNR"; break;
            // An unknown position changes nothing: no heading, no recorded position and no
            // transaction.
            default: return;
        }
        // This is reached only when a fragment was built, so positions 2 and 13, which start
        // activities, are never recorded.
        GetBackFragment.Addpos(position);
        tvHeading.setText(heading);
        // Each switch resets the heading and hides the change-cabs link and the support strip, so
        // a screen that needs them must turn them back on after this call.
        tvChangeCabs.setVisibility(View.GONE);
        rlCustomerSupport.setVisibility(View.GONE);
        // Every screen, the first one included, adds a back-stack entry, which onBackPressed
        // relies on.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /** Pays Checkout.AmountToPay for ORDER_ID through the payment gateway stand-in. */
    public void startPayment() {
        pay("Payment gateway");
    }

    public void startPaymentWithPaytm() {
        pay("Paytm");
    }

    private void pay(String gateway) {
        // The gateway's true or false result only chooses the wording of the message; nothing else
        // changes here.
        boolean paid = PaymentGateway.pay(gateway, ORDER_ID, Checkout.AmountToPay, EMAIL, MOBILE_NO);
        Utils.show(this, gateway + ": order " + ORDER_ID + ", \u20B9 " + Checkout.AmountToPay
                + (paid ? " paid" : " not paid"));
    }
}
