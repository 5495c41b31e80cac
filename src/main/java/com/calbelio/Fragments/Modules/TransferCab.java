/*
 * Runs a transfer-cab search screen where the user picks a pick-up city from rows read through DB,
 * a place type (airport, railway, bus or hotel), a trip direction, and a travel date and time,
 * then starts a search. Picking a city in the autocomplete posts that city and the place type to
 * the server. The reply fills the drop spinner, and its selection becomes the destination. Place
 * and direction taps share state through TravelPlace, packge and pickupdropType, which changeId
 * reads to relabel the prompts and switch the icons. On search, the choices are copied into
 * Container's static fields and Container is asked to switch screens.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferCab extends Fragment implements View.OnClickListener {

    private View view;
    private Preferences pref;

    private LinearLayout llAirport, llRailway, llBus, llHotel;
    private LinearLayout llOneway, llRound, llMulti;
    private ImageView ivAirport, ivRailway, ivBus, ivHotel;
    private ImageView ivOneway, ivRound, ivMulti;
    TextView tvSearch;

    private LinearLayout ll_date;
    Button search_btn;
    String current_date = "";
    TextView tvPickUpCity;
    /**
     * TravelPlace holds the capitalised place name used for prompts, and packge holds the
     * lower-case key sent to the server and used to read its reply. onClick sets the first and
     * changeId sets the second, so both must name the same place. pickupdropType is pickup,
     * dropoff or roundtrip.
     */
    public String TravelPlace = "Airport", packge = "airport", pickupdropType = "pickup";
    TextView tvChangePackage;
    /**
     * surce is set when a city is picked from the autocomplete. destination is set only by the
     * drop spinner listener, and check treats an empty destination as nothing chosen.
     */
    String surce = "", destination = "";
    Spinner pick_spinner, drop_spinner;
    Date ct;
    /**
     * Loader shown while destinations are fetched.
     */
    CustomLoader p;

    /**
     * These are static so that the static nested TimePickerFragment, which has no enclosing
     * instance, can read and write them. They point at the labels of the most recently initialised
     * instance of this fragment.
     */
    static TextView times, dates;

    public static EditText et_time;
    private LinearLayout ll_time;
    /**
     * Starts at the current instant. The date dialog opens on whatever day myCalendar holds.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * FromList feeds the pick-up autocomplete and starts with a placeholder entry. ToList backs
     * the drop spinner and is rebuilt from each server reply.
     */
    ArrayList<String> FromList = new ArrayList<>();
    ArrayList<String> ToList = new ArrayList<>();
    AutoCompleteTextView cityList;
    DB db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transfercab, container, false);
        // init must run before CitiesType, because CitiesType ends in setAdapter, which needs
        // cityList and the loader p that init creates.
        init();
        CitiesType();
        ((Container) getActivity()).setResource(4);
        Container.llTab.setVisibility(View.VISIBLE);
        ((Container) getActivity()).tvHeading.setText("TRANSFER CAB");
        ((Container) getActivity()).rlCustomerSupport.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Binds FromList to the autocomplete. With a threshold of 1, suggestions appear after the
     * first typed character.
     */
    public void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, FromList);
        cityList.setThreshold(1);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked text becomes the source. The loader is then shown as non-cancellable
                // before the request. It is dismissed by initSpinerdrop after a reply is parsed,
                // or by onError.
                String item = adapterView.getItemAtPosition(i).toString();
                Log.e("Sourceasd", item);
                surce = item;

                p.show();
                p.setCanceledOnTouchOutside(false);
                p.setCancelable(false);
                HIt_get_destination();
                Log.e("surce", item);
            }
        });


    }

    /**
     * Binds views and listeners, then applies the default state. changeId with the airport id sets
     * packge to airport. changeId with the pick-up id then phrases the prompts for an airport
     * pick-up, since TravelPlace and pickupdropType start as Airport and pickup.
     */
    void init() {
        cityList = (AutoCompleteTextView) view.findViewById(R.id.auto);

        db = new DB(getActivity());
        pref = new Preferences(getActivity());
        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        pick_spinner = (Spinner) view.findViewById(R.id.spinner2);
        drop_spinner = (Spinner) view.findViewById(R.id.spinner1);

        ll_date = (LinearLayout) view.findViewById(R.id.ll_traveldate);
        llAirport = (LinearLayout) view.findViewById(R.id.ll_airport);
        llRailway = (LinearLayout) view.findViewById(R.id.ll_railway);
        llBus = (LinearLayout) view.findViewById(R.id.ll_bus);
        llHotel = (LinearLayout) view.findViewById(R.id.ll_hotel);
        llRound = (LinearLayout) view.findViewById(R.id.ll_drop_off);
        llMulti = (LinearLayout) view.findViewById(R.id.ll_round_trip);
        llOneway = (LinearLayout) view.findViewById(R.id.ll_pick_up);

        ivAirport = (ImageView) view.findViewById(R.id.iv_airport);
        ivRailway = (ImageView) view.findViewById(R.id.iv_railway);
        ivBus = (ImageView) view.findViewById(R.id.iv_bus);
        ivHotel = (ImageView) view.findViewById(R.id.iv_hotel);
        ivRound = (ImageView) view.findViewById(R.id.iv_round);
        ivMulti = (ImageView) view.findViewById(R.id.iv_multi);
        ivOneway = (ImageView) view.findViewById(R.id.iv_oneway);

        ll_date = (LinearLayout) view.findViewById(R.id.ll_traveldate);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_picktime);


        // These later assignments win, so pick_spinner ends up on spinner1 and drop_spinner on
        // spinner2, which is the spinner initSpinerdrop fills.
        pick_spinner = (Spinner) view.findViewById(R.id.spinner1);
        drop_spinner = (Spinner) view.findViewById(R.id.spinner2);


        tvChangePackage = (TextView) view.findViewById(R.id.changeName);
        tvPickUpCity = (TextView) view.findViewById(R.id.pick_up_city);
        tvSearch = (TextView) view.findViewById(R.id.serch);
        tvSearch.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        dates = (TextView) view.findViewById(R.id.tv_travelDate);
        times = (TextView) view.findViewById(R.id.tv_picktime);

        ll_date.setOnClickListener(this);
        llAirport.setOnClickListener(this);
        llRailway.setOnClickListener(this);
        llBus.setOnClickListener(this);
        llHotel.setOnClickListener(this);
        llRound.setOnClickListener(this);
        llMulti.setOnClickListener(this);
        llOneway.setOnClickListener(this);

        changeId(R.id.ll_airport);
        changeId(R.id.ll_pick_up);

        getCurrenttime();
    }


    /**
     * Runs before a place-type switch so that destinations fetched for the previous type are
     * dropped, and the empty adapter leaves destination blank. surce is kept and no new request is
     * sent, so the drop list stays empty until a city is picked again in the autocomplete.
     */
    public void clearAndInitiali() {
        destination = "";

        ToList.clear();
        initSpinerdrop();
        pick_spinner.setSelection(0);
    }

    /**
     * Runs at the end of every reply parse, so its first step also dismisses the loader shown when
     * a city was picked.
     */
    public void initSpinerdrop() {
        p.cancel();
        drop_spinner.setAdapter(new Location_adapter_spinner(getActivity(),
                R.layout.spinner_rows, ToList));

        drop_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {

                // Setting a non-empty adapter selects position 0 and reports it here, so
                // destination takes the first entry without a tap. With an empty list nothing is
                // selected and destination stays blank.
                String item = ToList.get(
                        drop_spinner.getSelectedItemPosition());
                destination = item;

                Log.e("Source", item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Direction taps only change pickupdropType and relabel. Place taps first clear the fetched
     * destinations, then set TravelPlace and relabel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.ll_traveldate:
                new DatePickerDialog(getActivity(), d, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.ll_picktime:
                showTimePickerDialog(view);
                break;

            case R.id.ll_pick_up:
                pickupdropType = "pickup";
                changeId(view.getId());
                break;
            case R.id.ll_drop_off:
                pickupdropType = "dropoff";
                changeId(view.getId());
                break;
            case R.id.ll_round_trip:
                pickupdropType = "roundtrip";
                changeId(view.getId());
                break;
            case R.id.serch:
                check();
                break;
            case R.id.ll_airport:
                clearAndInitiali();
                // The place branches of changeId read pickupdropType rather than TravelPlace.
                // TravelPlace set here matters for later direction taps.
                TravelPlace = "Airport";
                changeId(view.getId());
                break;
            case R.id.ll_railway:
                clearAndInitiali();
                TravelPlace = "Railway";
                changeId(view.getId());
                break;
            case R.id.ll_hotel:
                clearAndInitiali();
                TravelPlace = "Hotel";
                changeId(view.getId());
                break;
            case R.id.ll_bus:
                clearAndInitiali();
                TravelPlace = "Bus";
                changeId(view.getId());
                break;
        }
    }

    /**
     * The destination test comes first, so with no destination the user gets the selection message
     * even when offline. Container values are filled before displayView is called.
     */
    private void check() {
        if (destination.equals("")) {
            Utils.show(getActivity(), "please choose a Select city name");
        }

        else if (Utils.isNetworkConnectedMainThred(getActivity())) {
            setContainerValues();
            ((Container) getActivity()).displayView(9);
        }

        else {
            Utils.show(getActivity(), "No Internet Connection");
        }
    }

    /**
     * Shows the date and time produced by Utils. TimePickerFragment treats a pick as being for
     * today only when the date label's text equals Utils.getDate, so any date written to that
     * label must match that text exactly.
     */
    public void getCurrenttime() {
        dates.setText(Utils.getDate());
        times.setText(Utils.getTime());
    }

    /**
     * A time dialog that opens on the current hour and minute and uses the device's 12- or 24-hour
     * setting.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // c is now. calendar is today with the picked hour and minute and keeps the current
            // seconds and milliseconds, so the two compare as instants.
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // hh pads the hour to two digits, so 13:30 formats as 01:30 PM and does not match the
            // 10 or 11 prefix test below. The replace calls turn a lower-case am or pm marker from
            // the default locale into capitals so the PM test can match.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            String time = null;
            try {
                time = sdf.format(calendar.getTime());
                time = time.replace("pm", "PM").replace("am", "AM");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a pick while the date label shows today is checked. For any other date the time
            // is taken as is.
            if (dates.getText().toString().equals(Utils.getDate())) {
                if (calendar.getTimeInMillis() > c.getTimeInMillis()) {
                    // On today's date a future time is still refused when its text starts with 10
                    // or 11 and ends in PM. For example, 22:15 formats to "10:15 PM" and is
                    // refused.
                    if ((time.startsWith("10") && time.endsWith("PM")) || (time.startsWith("11") && time.endsWith("PM"))) {
                        Toast.makeText(getActivity(), "Please Change Travel Date.", Toast.LENGTH_SHORT).show();
                    } else {
                        times.setText(time);
                    }
                } else {
                    // For example, at 14:30 a pick of 14:00 gives an earlier instant and lands
                    // here, leaving the label unchanged.
                    Toast.makeText(getActivity(), "Please select future time", Toast.LENGTH_SHORT).show();
                }

            } else {
                times.setText(time);

            }

        }
    }


    /**
     * The picked time reaches this fragment only through the static times label.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }


    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Resetting to now keeps the current time of day, which the past-date test below
            // relies on.
            myCalendar.setTimeInMillis(System.currentTimeMillis());
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Repeats the three set calls above in a single call.
            myCalendar.set(year, monthOfYear, dayOfMonth);

            // myCalendar holds the picked day at the current time of day, so only an earlier day
            // is refused. A refused date stays in myCalendar, so the next dialog opens on it, while
            // both labels are reset to the current date and time.
            if (myCalendar.getTimeInMillis() < System.currentTimeMillis() - 1000) {
                Log.v("mytime", "mycalender" + String.valueOf(myCalendar.getTimeInMillis()) + ", System" + String.valueOf(System.currentTimeMillis() - 1000));
                Toast.makeText(getActivity(), "Can't select past date for travel", Toast.LENGTH_SHORT).show();
                getCurrenttime();
            } else {
                // An accepted pick is shown as a three-letter month, a two-digit day and a
                // four-digit year. Picking today gives about the current instant, which is not
                // below now minus one second, so it lands here. Picking yesterday gives an instant
                // a full day earlier and is refused.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
                String formattedDate = sdf.format(myCalendar.getTime());
                dates.setText(formattedDate);
            }
        }
    };


    /**
     * Place ids (airport, bus, hotel, railway) set packge, switch on one radio icon and phrase the
     * prompts by pickupdropType. Direction ids (pick-up, drop-off, round-trip) phrase the prompts
     * by TravelPlace and switch on one of the three check icons. Any other id changes nothing.
     */
    void changeId(int id) {
        if (id == R.id.ll_airport) {
            if (pickupdropType.equalsIgnoreCase("pickup")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Airport ");

                // For a pick-up, only the one-way icon is switched on; the other two check icons
                // are left as they were.
                ivOneway.setImageResource(R.drawable.check_btn_on);

            } else if (pickupdropType.equalsIgnoreCase("dropoff")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Airport ");

            } else if (pickupdropType.equalsIgnoreCase("roundtrip")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Airport ");

            }

            // packge is the key HIt_get_destination sends and parse_Json reads, so each place
            // branch must set it.
            packge = "airport";
            ivAirport.setImageResource(R.drawable.rad_btn_on);
            ivRailway.setImageResource(R.drawable.rad_btn_off);
            ivHotel.setImageResource(R.drawable.rad_btn_off);
            ivBus.setImageResource(R.drawable.rad_btn_off);


        } else if (id == R.id.ll_bus) {
            // Generic prompts are set first and replaced when pickupdropType is one of the three
            // known values.
            tvChangePackage.setText("Select Bus ");
            tvPickUpCity.setText("Select City ");

            if (pickupdropType.equalsIgnoreCase("pickup")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Bus ");
                ivOneway.setImageResource(R.drawable.check_btn_on);
            } else if (pickupdropType.equalsIgnoreCase("dropoff")) {
                Log.v("pickupdropType", pickupdropType);
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Bus ");

            } else if (pickupdropType.equalsIgnoreCase("roundtrip")) {
                Log.v("pickupdropType", pickupdropType);
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Bus ");


            }

            packge = "bus";
            ivAirport.setImageResource(R.drawable.rad_btn_off);
            ivRailway.setImageResource(R.drawable.rad_btn_off);
            ivHotel.setImageResource(R.drawable.rad_btn_off);
            ivBus.setImageResource(R.drawable.rad_btn_on);


        } else if (id == R.id.ll_hotel) {
            if (pickupdropType.equalsIgnoreCase("pickup")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Hotel ");
                ivOneway.setImageResource(R.drawable.check_btn_on);
            } else if (pickupdropType.equalsIgnoreCase("dropoff")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Hotel ");

            } else if (pickupdropType.equalsIgnoreCase("roundtrip")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Hotel ");


            }

            packge = "hotel";
            ivAirport.setImageResource(R.drawable.rad_btn_off);
            ivRailway.setImageResource(R.drawable.rad_btn_off);
            ivHotel.setImageResource(R.drawable.rad_btn_on);
            ivBus.setImageResource(R.drawable.rad_btn_off);

        } else if (id == R.id.ll_railway) {
            if (pickupdropType.equalsIgnoreCase("pickup")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Railway Station ");
                ivOneway.setImageResource(R.drawable.check_btn_on);
            } else if (pickupdropType.equalsIgnoreCase("dropoff")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Railway Station ");

            } else if (pickupdropType.equalsIgnoreCase("roundtrip")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Railway Station ");


            }

            packge = "railway";
            ivAirport.setImageResource(R.drawable.rad_btn_off);
            ivRailway.setImageResource(R.drawable.rad_btn_on);
            ivHotel.setImageResource(R.drawable.rad_btn_off);
            ivBus.setImageResource(R.drawable.rad_btn_off);

        } else if (id == R.id.ll_pick_up) {
            if (TravelPlace.equalsIgnoreCase("Airport")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Airport ");
            } else if (TravelPlace.equalsIgnoreCase("Railway")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Railway Station ");
            } else if (TravelPlace.equalsIgnoreCase("Bus")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Bus Station");
            } else if (TravelPlace.equalsIgnoreCase("Hotel")) {
                tvPickUpCity.setText("Select Drop City ");
                tvChangePackage.setText("Select Pick-Up Hotel ");
            }
            ivOneway.setImageResource(R.drawable.check_btn_on);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_off);

        } else if (id == R.id.ll_drop_off) {

            if (TravelPlace.equalsIgnoreCase("Airport")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Airport ");
            } else if (TravelPlace.equalsIgnoreCase("Railway")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Railway Station ");
            } else if (TravelPlace.equalsIgnoreCase("Bus")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Bus Station ");
            } else if (TravelPlace.equalsIgnoreCase("Hotel")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Drop Hotel ");
            }

            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_on);
            ivMulti.setImageResource(R.drawable.check_btn_off);

        } else if (id == R.id.ll_round_trip) {


            if (TravelPlace.equalsIgnoreCase("Airport")) {
                Log.v("TravelPlace", TravelPlace);
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Airport ");
            } else if (TravelPlace.equalsIgnoreCase("Railway")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Railway Station ");
            } else if (TravelPlace.equalsIgnoreCase("Bus")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Bus Station ");
            } else if (TravelPlace.equalsIgnoreCase("Hotel")) {
                tvPickUpCity.setText("Select Pick-Up City ");
                tvChangePackage.setText("Select Hotel ");
            }
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_on);

        }
    }

    /**
     * Rebuilds FromList from the Source rows whose trip type is transfer, keeping the placeholder
     * first, then rebinds the autocomplete.
     */
    public void CitiesType() {
        FromList.clear();
        FromList.add("PickUp City");
        String item_query = "SELECT * from Source where " + DB.Table.Source.tripType + "= 'transfer'";
        Cursor cur = db.findCursor(item_query, null);
        // The first moveToNext moves onto row 0. The loop then reads getCount rows and advances
        // after each one. With 3 rows it reads rows 0, 1 and 2, and the last advance moves past
        // the end.
        if (!(cur == null) && cur.moveToNext()) {
            for (int i = 0; i < cur.getCount(); i++) {
                FromList.add(cur.getString(cur.getColumnIndex(DB.Table.Source.name.toString())));
                cur.moveToNext();

            }
        }
        cur.close();
        Log.v("FromList ", FromList.toString());

        setAdapter();

    }

    /**
     * Clears earlier results, then copies this screen's choices into Container's static fields.
     * Date and time are taken from the label text, day is fixed at 1, and via and both area fields
     * are emptied.
     */
    public void setContainerValues() {
        SearcchResult.ResultList.clear();

        Container.tripType = "transfer";
        Container.packge = packge;
        Container.pickupdropType = pickupdropType;
        Container.source = surce;
        Container.destination = destination;

        Container.day = "1";

        Container.date = dates.getText().toString();
        Container.time = times.getText().toString();
        Container.via = "";
        Container.area1 = "";
        Container.area2 = "";

    }

    /**
     * Every call inflates a new row and ignores convertView. The closed view and the drop-down
     * view share one layout showing the string at that position.
     */
    public class Location_adapter_spinner extends ArrayAdapter<String> {

        ArrayList<String> data;


        public Location_adapter_spinner(Context context, int textViewResourceId,
                                        ArrayList<String> arraySpinner_time) {

            super(context, textViewResourceId, arraySpinner_time);
            data = arraySpinner_time;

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

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.spinner_adapter, parent, false);


            TextView label = (TextView) row.findViewById(R.id.category_name);
            label.setText(data.get(position));


            return row;
        }

    }

    /**
     * Sends the picked city and package as an object under the key cab to the address built from
     * the airport string resource, which is used for every package. If building the JSON throws,
     * the trace is printed and the request still goes out with whatever fields were added.
     */
    private void HIt_get_destination() {

        String url = Utils.getCompleteApiUrl(getActivity(), R.string.airport);

        Log.v("HIt_get_destination", url);

        JSONObject json = new JSONObject();

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("source", surce);
            json_data.put("package", packge);

            json.put("cab", json_data);

            Log.v("result_SignUp:", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AndroidNetworking.post(url)

                .addJSONObjectBody(json)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity. Returning
                        // then avoids touching views and context-bound calls with no activity.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        // The loader is dismissed here because no reply will reach initSpinerdrop.
                        p.cancel();

                        Utils.show(getActivity(), "Internet Error");
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });


    }

    /**
     * ToList and destination are cleared first, so a failed or empty reply leaves an empty spinner
     * rather than the previous list. A false status shows a message. A JSON error ends parsing but
     * keeps the entries already added. initSpinerdrop runs in every case, which also dismisses the
     * loader.
     */
    private void parse_Json(JSONObject response) {


        ToList.clear();
        destination = "";
        Log.d("response : ", response.toString());
        try {

            if (response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject source = data.getJSONObject(i);
                    // Each entry is read under the key named by packge. For example, with packge
                    // railway and data [{railway: Central}], ToList becomes [Central]. A packge
                    // outside the four known values adds nothing.
                    if (packge.equals("railway")) {
                        ToList.add(source.getString("railway"));
                    } else if (packge.equals("bus")) {
                        ToList.add(source.getString("bus"));
                    } else if (packge.equals("hotel")) {
                        ToList.add(source.getString("hotel"));
                    } else if (packge.equals("airport")) {
                        ToList.add(source.getString("airport"));
                    }
                    Log.v("Table", "Source");

                }
            } else {
                Utils.show(getActivity(), "NO Data Found");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("ToList", ToList.toString());
        initSpinerdrop();
    }

}
