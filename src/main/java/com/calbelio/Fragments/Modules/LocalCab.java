/*
 * Runs a local-cab search screen. It fills a city auto-complete from the local "Source" table and
 * a package spinner from the "localpackage" table, and lets the user pick a travel date and a
 * pickup time. On search it copies the choices into static fields of Container and asks the
 * activity to show view 9. The chosen city and package are kept in surce and packge, which the
 * selection listeners write and setContainerValues reads. The date and time labels are static so
 * that the nested TimePickerFragment can read and write them.
 */
package com.calbelio.Fragments.Modules;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.DB;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;
import com.calbelio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalCab extends Fragment {

    View view;


    private LinearLayout ll_date;
    private LinearLayout ll_time;
    /**
     * Static so the static nested TimePickerFragment can compare the shown date with today; it
     * points at the label of the most recently created view.
     */
    static TextView dates;
    static TextView times;
    public static EditText et_time;
    Spinner drop_spinner;
    Spinner pick_spinner;
    TextView search_btn;
    EditText et_date;
    EditText et_city_from;
    EditText et_city_to;
    EditText et_area_from;
    EditText et_area_to;
    CustomLoader p;
    private Preferences pref;
    DB db;
    Date ct;
    String current_date = "";
    /**
     * Empty means no city is chosen, and the search button refuses to go on while it stays empty.
     */
    String surce = "";
    /**
     * Stays empty until the package spinner reports a row other than "Select Locality".
     */
    String packge = "";
    /**
     * Holds the last picked date and seeds the date picker. Its time of day is the moment the date
     * was picked.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Index 0 always holds the placeholder "PickUp City", followed by the cities loaded from the
     * database.
     */
    ArrayList<String> FromList = new ArrayList<String>();
    /**
     * Package names shown by pick_spinner; PackagesType and ForType each clear it before filling.
     */
    ArrayList<String> ForList = new ArrayList<String>();
    AutoCompleteTextView cityList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.localcab, container, false);
        // Must run first: CitiesType and PackagesType attach adapters to cityList and
        // pick_spinner, which are null until init looks them up.
        init();
        CitiesType();
        PackagesType();
        initListener();

        ((Container) getActivity()).rlCustomerSupport.setVisibility(View.VISIBLE);
        ((Container) getActivity()).tvHeading.setText("LOCAL CAB");
        ((Container) getActivity()).setResource(1);
        Container.llTab.setVisibility(View.VISIBLE);
        // Resets both labels to the current date and time as formatted by Utils.
        getCurrenttime();


        return view;
    }


    public void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getContext(), android.R.layout.simple_list_item_1, FromList);
        cityList.setThreshold(1);//will start working from first character
        cityList.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only tapping a suggestion sets the city; typed text alone leaves surce
                // unchanged, so search still reports that no city was picked.
                surce = parent.getItemAtPosition(position).toString();
                // Choosing the placeholder counts as no choice, which blocks the search.
                if (surce.equals(FromList.get(0))) surce = "";
            }

        });
    }

    private void initListener() {

        // date picker dialog
        final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.setTimeInMillis(System.currentTimeMillis());
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myCalendar.set(year, monthOfYear, dayOfMonth);

                // The picked day at the current time of day: only an earlier day falls below this
                // threshold. The labels then reset to the current date and time.
                if (myCalendar.getTimeInMillis() < (System.currentTimeMillis() - 1000)) {
                    Log.v("mytime", "mycalender" + String.valueOf(myCalendar.getTimeInMillis()) + ", System" + String.valueOf(System.currentTimeMillis() - 1000));

                    getCurrenttime();


                } else {


                    // Formats the label as a month abbreviation, a two-digit day and a four-digit
                    // year, using the default locale.
                    final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

                    final String formattedDate = sdf.format(myCalendar.getTime());
                    // Only the date label changes here; a time picked earlier is kept.
                    dates.setText(formattedDate);


                }


            }


        };
        ll_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens at the last picked day, or at today on first use.
                DatePickerDialog dp = new DatePickerDialog(getActivity(), d,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Sets the lower bound one second before now, so today stays selectable and
                // earlier days are greyed out; onDateSet still guards against an earlier day.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dp.show();
            }
        });

        // online cab timing
        ll_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The time result is written straight into the static times label by
                // TimePickerFragment, not returned here.
                showTimePickerDialog(v);


            }
        });

        //serch funtion
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // surce is non-empty only after a real city suggestion was tapped.
                if (surce.equals("")) {
                    Utils.show(getActivity(), "Please Pick a city!");

                } else {
                    if (Utils.isNetworkConnectedMainThred(getActivity())) {

                        // Writes the search into Container's static fields before the page switch
                        // below.
                        setContainerValues();


                        //                        Display function ti  switch to next page
                        ((Container) getActivity()).displayView(9);
                    } else {

                        Utils.show(getActivity(), "No Internet Connection");


                    }
                }

            }

        });

    }

    /**
     * Fills both labels from Utils; TimePickerFragment treats the date as today only when the
     * label text equals Utils.getDate().
     */
    public void getCurrenttime() {


        dates.setText(Utils.getDate());
        times.setText(Utils.getTime());


    }

    private void initSpiner() {
        // The adapter is attached after ForList is filled, so the spinner shows the loaded
        // packages.
        pick_spinner.setAdapter(new Location_adapter_spinner(getActivity(), R.layout.spinner_rows, ForList));

        pick_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the spinner's current selection, while the placeholder
                // check uses the callback position; both name the same row during a selection.
                String item = ForList.get(pick_spinner.getSelectedItemPosition());
                // Rows reading "Select Locality" in any letter case leave packge unchanged. The
                // spinner normally reports its initial selection, so packge takes the first
                // package without any tap.
                if (!ForList.get(position).equalsIgnoreCase("Select Locality")) {

                    packge = item;
                    Log.e("Sourceasd", item);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Looks up the views and creates the loader, preferences and database helpers; every later
     * setup step depends on these fields.
     */
    void init() {


        cityList = (AutoCompleteTextView) view.findViewById(R.id.auto);
        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        db = new DB(getActivity());

        ll_date = (LinearLayout) view.findViewById(R.id.ll_traveldate);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_picktime);
        pick_spinner = (Spinner) view.findViewById(R.id.spinner1);
        drop_spinner = (Spinner) view.findViewById(R.id.spinner2);

        search_btn = (TextView) view.findViewById(R.id.search);

        dates = (TextView) view.findViewById(R.id.tv_travelDate);
        times = (TextView) view.findViewById(R.id.tv_picktime);
    }


    /**
     * Replaces ForList with five fixed hour and distance packages instead of database rows.
     */
    private void ForType() {
        ForList.clear();
        ForList.add("1Hr/5Kms");
        ForList.add("1Hr/10Kms");
        ForList.add("2Hr/20Kms");
        ForList.add("4Hr/40Kms");
        ForList.add("8Hr/80Kms");


    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }


    /**
     * Rebuilds FromList from the placeholder plus the name column of each Source row whose
     * tripType column is 'local', then attaches the adapter.
     */
    public void CitiesType() {
        FromList.clear();
        FromList.add("PickUp City");
        String item_query = "SELECT * from Source where " + DB.Table.Source.tripType + "= 'local'";

        Cursor cur = db.findCursor(item_query, null);
        if (cur != null) {
            // The first moveToNext lands on the first row. The loop then reads and advances
            // getCount times, so with three rows it reads rows 0 to 2 and the last advance just
            // moves past the end. An empty result leaves only the placeholder.
            if (cur.moveToNext()) {

                for (int i = 0; i < cur.getCount(); i++) {
                    FromList.add(cur.getString(cur.getColumnIndex(DB.Table.Source.name.toString())));
                    cur.moveToNext();

                }
            }
        }
        cur.close();


        Log.v("FromList ", FromList.toString());

        setAdapter();
    }

    /**
     * Clears the previous search results and fills Container for a local trip. Fields a local trip
     * does not use are blanked, the day count is fixed at "1", and date and time are copied as the
     * labels' text.
     */
    public void setContainerValues() {

        SearcchResult.ResultList.clear();

        Container.tripType = "local";
        Container.packge = packge;
        Container.pickupdropType = "";
        Container.source = surce;
        Container.destination = "";
        Container.day = "1";
        Container.date = dates.getText().toString();
        Container.time = times.getText().toString();
        Container.via = "";
        Container.area1 = "";
        Container.area2 = "";


    }


    /**
     * Fills ForList from the name column of every localpackage row, using the Source table's
     * column-name constant, then binds the spinner; with no rows the spinner is empty.
     */
    public void PackagesType() {


        ForList.clear();
        String item_query = "SELECT * from localpackage";

        Cursor cur = db.findCursor(item_query, null);
        if (cur != null) {
            if (cur.moveToNext()) {

                for (int i = 0; i < cur.getCount(); i++) {
                    // Uses the same read-then-advance pattern as CitiesType, so each row is read
                    // once.
                    ForList.add(cur.getString(cur.getColumnIndex(DB.Table.Source.name.toString())));
                    cur.moveToNext();

                }
            }
        }
        cur.close();
        initSpiner();


        Log.v("ForList ", ForList.toString());
    }


    /**
     * Shows a time picker seeded with the current time. It checks the chosen time against the
     * shown date before writing it to the static times label.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY gives 0 to 23, which is the form TimePickerDialog expects whether or not
            // it displays a 24-hour clock.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // c holds now; calendar becomes today at the picked hour and minute, keeping the
            // seconds of its own creation.
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            String time = null;
            try {
                time = sdf.format(calendar.getTime());
                // Forces the marker to upper case, so 14:05 becomes "02:05 PM"; the label and the
                // checks below rely on "AM" and "PM".
                time = time.replace("pm", "PM").replace("am", "AM");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The time is checked against the clock only when the shown date is today; any time is
            // accepted for another date.
            if (dates.getText().toString().equals(Utils.getDate())) {
                // A minute already past is refused: at 14:30, picking 14:29 gives a time before c
                // and shows "Please select future time".
                if (calendar.getTimeInMillis() > c.getTimeInMillis()) {

                    // Rejects today's times whose text starts with 10 or 11 and ends in PM, that is
                    // 10:00–11:59 PM.
                    if ((time.startsWith("10") && time.endsWith("PM")) || (time.startsWith("11") && time.endsWith("PM"))) {
                        Toast.makeText(getActivity(), "Please Change Travel Date.", Toast.LENGTH_SHORT).show();
                    } else {
                        times.setText(time);
                    }

                } else {
                    Toast.makeText(getActivity(), "Please select future time", Toast.LENGTH_SHORT).show();
                }
            } else {
                times.setText(time);
            }

        }
    }


    /**
     * Spinner adapter that inflates a new spinner_adapter row on every call and puts the list item
     * at that position into its category_name label. The closed spinner and the drop-down list use
     * the same row.
     */
    public class Location_adapter_spinner extends ArrayAdapter<String> {
        ArrayList<String> data;

        public Location_adapter_spinner(
                Context context,
                int textViewResourceId,
                ArrayList<String> arraySpinner_time) {

            super(context, textViewResourceId, arraySpinner_time);
            // Keeps its own reference to the list, so label text is read from ForList itself.
            this.data = arraySpinner_time;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View row = inflater.inflate(R.layout.spinner_adapter, parent, false);


            TextView label = (TextView) row.findViewById(R.id.category_name);

            label.setText(data.get(position));

            return row;
        }

    }


}
