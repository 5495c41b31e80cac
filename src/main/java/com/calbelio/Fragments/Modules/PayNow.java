/*
 * Shows a payment-choice screen with two selectable rows, a text field and a submit button, hosted
 * inside the Container activity. onCreateView inflates the layout, then gettId binds the views and
 * builds the loader and preferences. Only after that does setListener attach click handlers,
 * because the handlers use those bound fields. Picking the second row swaps the highlight images,
 * hides the field and button and asks the host for view 15. Picking the first row brings them
 * back, and the button passes the typed text to MakePayment and asks for view 14.
 */
package com.calbelio.Fragments.Modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Preferences;
import com.calbelio.Container;
import com.calbelio.R;

public class PayNow extends Fragment {

    View view;
    ImageView ivPnr, ivWpnr;
    LinearLayout llpnr, llwpnr;
    Button btgetDetail;
    CustomLoader p;
    Preferences pref;
    EditText etPnrno;
    String type = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.paynow, container, false);
        ((Container) getActivity()).tvHeading.setText("Make Payment");
        gettId();
        setListener();
        return view;
    }

    void gettId() {
        llpnr = (LinearLayout) view.findViewById(R.id.llp);
        llwpnr = (LinearLayout) view.findViewById(R.id.llwp);
        ivWpnr = (ImageView) view.findViewById(R.id.wtp);
        ivPnr = (ImageView) view.findViewById(R.id.wp);
        btgetDetail = (Button) view.findViewById(R.id.submit);
        etPnrno = (EditText) view.findViewById(R.id.et_email_mobile);
        pref = new Preferences(getActivity());

        // The loader is made non-cancelable, so neither a back press nor a tap outside can dismiss
        // it while it is showing.
        p = new CustomLoader(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        p.setCanceledOnTouchOutside(false);
        p.setCancelable(false);
    }

    void setListener() {
        llwpnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                ivWpnr.setImageResource(R.drawable.yellowbox);
                ivPnr.setImageResource(R.drawable.blackbox);
                etPnrno.setVisibility(View.GONE);
                btgetDetail.setVisibility(View.GONE);
                ((Container) getActivity()).displayView(15);
            }
        });

        llpnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPnrno.setVisibility(View.VISIBLE);
                btgetDetail.setVisibility(View.VISIBLE);
                type = "1";
                ivPnr.setImageResource(R.drawable.yellowbox);
                ivWpnr.setImageResource(R.drawable.blackbox);
            }
        });

        btgetDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is written to the static field before the view switch, so it is already
                // set when displayView(14) runs; an empty field stores an empty string.
                MakePayment.pnrno = etPnrno.getText().toString();
                ((Container) getActivity()).displayView(14);
            }
        });
    }
}
