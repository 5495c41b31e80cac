/*
 * Binds a list of booking records, each a map from field name to string, into rows of the booking
 * layout and sends taps on a row's book button to the subclass. One click listener, built in the
 * constructor, is shared by every row. It reads which payment radio button is checked in that row,
 * stores 1 or 2 in MakePayment.paymentGateway, then calls onBookClick with the row position as its
 * tag. Rows are filled entirely by getView.
 */
package com.calbelio.Adapters.bookAdaper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbelio.Fragments.Modules.MakePayment;
import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BookingAdapter extends BaseAdapter {

    boolean[] itemChecked;
    Activity context;
    ArrayList<HashMap<String, String>> packageList;
    ArrayList<String> map = new ArrayList<String>();
    RadioButton radio_btn_other;
    RadioButton radio_btn_paytm;
    View.OnClickListener bookClick;
    View.OnClickListener viewClick;


    public BookingAdapter(Activity context,ArrayList<HashMap<String, String>> packageList) {
        this.context=context;
        this.packageList =packageList;
        this.itemChecked = new boolean[packageList.size()];

        // If neither radio button in the row is checked, paymentGateway keeps whatever value it
        // held before, and onBookClick is still called.
        bookClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The radio buttons of the tapped button's own row
                View row = (View) view.getParent();
                if(((RadioButton) row.findViewById(R.id.radio_btn_paytm)).isChecked()){
                    MakePayment.paymentGateway = 1;
                }else if(((RadioButton) row.findViewById(R.id.radio_btn_other)).isChecked()){
                    MakePayment.paymentGateway = 2;
                }

                // The tag is the Integer position set in getView, so position 3 arrives as the
                // string "3".
                onBookClick(view, String.valueOf(view.getTag()));
            }
        };

    }

    /**
     * Runs after paymentGateway has been updated, so an implementation can read the gateway chosen
     * in the tapped row.
     */
    public abstract void onBookClick(View view, String tag);

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int i) {
        return packageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an item's id changes if packageList is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Recycled views are reused as they are; every field below is rebound on each call so a
        // reused row shows no leftover data from another record.
        if (view == null)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.booking, null);

        final TextView tvPnr, tvTname, tvTmobile, tvTemail, tvTotal, tvPaddress, tvDAddress,tvComment;
        Button book;
        final TextView tvnoOfPassenger;

        tvPnr = (TextView) view.findViewById(R.id.pnr);
        tvTname = (TextView) view.findViewById(R.id.tn);
        tvTmobile = (TextView) view.findViewById(R.id.tm);
        tvTemail = (TextView) view.findViewById(R.id.te);
        tvTotal = (TextView) view.findViewById(R.id.ta);
        tvPaddress = (TextView) view.findViewById(R.id.pad);
        tvDAddress = (TextView) view.findViewById(R.id.dradd);
        tvComment = (TextView) view.findViewById(R.id.ds);
        radio_btn_other = (RadioButton) view.findViewById(R.id.radio_btn_other);
        radio_btn_paytm = (RadioButton) view.findViewById(R.id.radio_btn_paytm);
        book = (Button) view.findViewById(R.id.book);

        tvnoOfPassenger = (TextView) view.findViewById(R.id.vn);




        // A key absent from the map yields null, which TextView shows as empty text.
        tvTname.setText(packageList.get(i).get("name"));
        tvTmobile.setText(packageList.get(i).get("mobile"));
        tvTemail.setText(packageList.get(i).get("email"));
        // The amount is prefixed with the rupee sign and a space, so "450" shows as "₹ 450".
        tvTotal.setText("\u20B9 " + packageList.get(i).get("amount"));
        tvPaddress.setText(packageList.get(i).get("pickUpAddress"));
        tvDAddress.setText(packageList.get(i).get("DropOffAddress"));
        tvnoOfPassenger.setText(packageList.get(i).get("noOfPassenger"));
        tvComment.setText(packageList.get(i).get("comment"));
        tvPnr.setText(packageList.get(i).get("pnr"));


        book.setTag(i);
        book.setOnClickListener(bookClick);

        return view;
    }
}
