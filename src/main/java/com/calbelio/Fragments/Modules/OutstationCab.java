/*
 * Builds and runs the outstation cab search form. The user picks a trip type, a source city
 * suggested from the local Source table, a destination place, optional via stops, a day count and
 * a travel date and time. The trip type is saved in preferences under the key " packge" as 1
 * (oneway), 2 (multicity) or 3 (roundtrip), and setValues restores it on each onCreateView. An
 * area request posts the current source to the server and fills ToList. On search, check requires
 * a destination and a network connection, copies every field into Container's static fields and
 * asks Container to change the view. The static TimePickerFragment shares the static dates and
 * times views with the fragment.
 */
package com.calbelio.Fragments.Modules;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.calbelio.Common.DB;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;
import com.calbelio.R;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.Place;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the three trip option rows and the search text all go
 * through the single onClick switch below.
 */
public class OutstationCab extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Days holds the selected spinner text, "1" to "20", and stays empty until the spinner reports
     * a selection.
     */
    Spinner daysSpinner, pick_spinner, drop_spinner;
    Button search_btn;
    DB db;
    private LinearLayout ll_date, ll_time, llPlus, llRound, llMulti, llOneway;
    private ImageView ivRound, ivMulti, ivOneway;
    TextView tvSearch;
    private Preferences pref;
    /**
     * surce is set only when a suggestion is tapped in cityList, so the area request made in
     * onCreateView sends this field's initial value.
     */
    String surce = "";
    String destination = "";
    String Days = "";
    /**
     * packge is the trip type string copied to Container.packge, and it is kept in step with the
     * preference codes written in onClick.
     */
    String packge = "oneway";
    String current_date = "";
    Date ct;
    public static EditText et_time;
    /**
     * counter goes up in addMoreViews and down when a via row's minus button removes that row.
     */
    private int counter = 0;
    /**
     * gChech is read only in onActivityResult, where 0 sends the picked address into etDestntion.
     */
    int gChech = 0;
    PlacesAutocompleteTextView etDestntion;

    /**
     * myCalendar seeds the date picker and then holds the last picked day, so the picker reopens
     * on that day.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * These are static so the static TimePickerFragment can compare dates and write times; each
     * init points them at the newest inflated layout.
     */
    static TextView dates, times;
    EditText et_city_from, et_city_to, et_area_from, et_area_to, et_date;
    /**
     * FromList holds the source city names from the database, and ToList holds the area names
     * parsed from the server reply.
     */
    ArrayList<String> FromList = new ArrayList<>(), ToList = new ArrayList<>();
    ArrayList<String> DaysList = new ArrayList<>();
    AutoCompleteTextView cityList;
    /**
     * Each map holds one via row's autocomplete view under "dropLocation", and the list order is
     * the order getMoreViewsValues joins them in.
     */
    private ArrayList<HashMap<String, Object>> AddMoreObjectList = new ArrayList<HashMap<String, Object>>();
    /**
     * The request code that onActivityResult matches to recognise a place autocomplete result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    private RelativeLayout rlPlus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first, because init looks up every view inside it.
        view = inflater.inflate(R.layout.outstationcab, container, false);
        // init must run first since it creates db and pref and binds the views that CitiesType,
        // setListeners and setValues use. fillDays runs before initiSpinner so the adapter already
        // sees all 20 entries.
        init();
        CitiesType();
        fillDays();
        initiSpinner();
        setListeners();

        // Reads the same " packge" key that onClick writes. Codes 1, 2 and 3 select oneway,
        // multicity and roundtrip, and any other number leaves the one-way icons that init set.
        setValues(Integer.parseInt(pref.get(" packge")));
        ((Container) getActivity()).tvHeading.setText("OUTSTATION CAB");
        ((Container) getActivity()).rlCustomerSupport.setVisibility(View.VISIBLE);
        ((Container) getActivity()).setResource(2);
        Container.llTab.setVisibility(View.VISIBLE);
        // Fills the date and time with Utils values. onTimeSet treats the day as today only while
        // the date text equals Utils.getDate().
        getCurrenttime();
        // Fires the area request once per view creation, before the user can choose a source.
        HIt_get_destination();
        return view;
    }

    private void initiSpinner() {
        // The custom adapter draws every day entry with the spinner_adapter row layout.
        daysSpinner.setAdapter(new Location_adapter_spinner(getActivity(), R.layout.spinner_rows, DaysList));
        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The selected index equals position here, so Days becomes the day count text, for
                // example index 0 gives "1".
                String item = DaysList.get(daysSpinner.getSelectedItemPosition());
                Days = item;
                Log.e("Days", item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setListeners() {
        ll_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's day, which is today at first and the last
                // accepted pick afterwards.
                DatePickerDialog dp = new DatePickerDialog(getActivity(), dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DATE));
                // Setting the minimum to now minus one second greys out every earlier day but
                // keeps today selectable.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dp.show();
            }
        });

        ll_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePickerDialog(v);
            }
        });
    }

    public void getCurrenttime() {
        // Sets the date and time text to now. dateSetListener also calls this to undo a rejected
        // pick.
        dates.setText(Utils.getDate());
        times.setText(Utils.getTime());
    }

    void init() {
        cityList = (AutoCompleteTextView) view.findViewById(R.id.auto);
        db = new DB(getActivity());
        pref = new Preferences(getActivity());
        rlPlus = (RelativeLayout) view.findViewById(R.id.rl_plus);
        etDestntion = (PlacesAutocompleteTextView) view.findViewById(R.id.etdes);
        pick_spinner = (Spinner) view.findViewById(R.id.spinner1);
        drop_spinner = (Spinner) view.findViewById(R.id.spinner2);
        daysSpinner = (Spinner) view.findViewById(R.id.spinner3);

        ll_date = (LinearLayout) view.findViewById(R.id.ll_traveldate);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_picktime);
        pick_spinner = (Spinner) view.findViewById(R.id.spinner1);
        dates = (TextView) view.findViewById(R.id.tv_travelDate);
        times = (TextView) view.findViewById(R.id.tv_picktime);

        llPlus = (LinearLayout) view.findViewById(R.id.ll_plus);
        llRound = (LinearLayout) view.findViewById(R.id.ll_drop_off);
        llMulti = (LinearLayout) view.findViewById(R.id.ll_round_trip);
        llOneway = (LinearLayout) view.findViewById(R.id.ll_pick_up);
        ivRound = (ImageView) view.findViewById(R.id.iv_round);
        ivMulti = (ImageView) view.findViewById(R.id.iv_multi);
        ivOneway = (ImageView) view.findViewById(R.id.iv_oneway);
        tvSearch = (TextView) view.findViewById(R.id.serch);
        // Routes the search text and the trip option rows to this fragment's onClick.
        tvSearch.setOnClickListener(this);
        llRound.setOnClickListener(this);
        llMulti.setOnClickListener(this);
        llOneway.setOnClickListener(this);
        // Starts on the one-way icons, and setValues in onCreateView then applies the saved trip
        // type.
        changeId(R.id.ll_pick_up);
        rlPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap on the plus area appends one more via stop row.
                addMoreViews();

            }
        });
        etDestntion.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.v("Placesdata", place.toString());
            }
        });
    }

    public void setAdapter() {
        // The adapter wraps FromList. A threshold of 1 shows suggestions after the first typed
        // character.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, FromList);
        cityList.setThreshold(1);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                Log.e("Sourceasd", item);
                // surce changes only on a tapped suggestion, whereas setContainerValues takes
                // cityList's text as typed.
                surce = item;
            }
        });

    }

    public void fillDays() {
        // Adds the strings "1" through "20". The bound 21 is exclusive.
        for (int i = 1; i < 21; i++) {
            DaysList.add(String.valueOf(i));
        }
        Log.v("DaysList", DaysList.toString());
    }

    @Override
    public void onClick(View view) {
        // Each trip option stores its string and preference code, clears the area state and
        // redraws the icons. The view ids map as ll_pick_up to oneway with code 1, ll_drop_off to
        // roundtrip with code 3, and ll_round_trip to multicity with code 2.
        switch (view.getId()) {
            case R.id.ll_pick_up:
                packge = "oneway";
                // Committing persists the choice so the next onCreateView restores it through
                // setValues.
                pref.set(" packge", "1");
                pref.commit();
                clearAndInitiali();
                changeId(view.getId());
                break;
            case R.id.ll_drop_off:
                packge = "roundtrip";
                pref.set(" packge", "3");
                pref.commit();
                clearAndInitiali();
                changeId(view.getId());
                break;
            case R.id.ll_round_trip:
                packge = "multicity";
                pref.set(" packge", "2");
                pref.commit();
                clearAndInitiali();
                changeId(view.getId());
                break;
            case R.id.serch:
                // Search runs validation and, when it passes, the hand-off to Container.
                check();
                break;
            default:
                break;
        }

    }

    // one mehtod to initialise values
    public void setValues(int i) {
        // Takes the preference code, not a view id. In every branch only multicity shows the plus
        // control for via stops.
        if (i == 1) {
            packge = "oneway";
            ivOneway.setImageResource(R.drawable.check_btn_on);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_off);
            rlPlus.setVisibility(View.GONE);
        } else if (i == 2) {
            packge = "multicity";
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_on);
            rlPlus.setVisibility(View.VISIBLE);

        } else if (i == 3) {
            packge = "roundtrip";
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_on);
            ivMulti.setImageResource(R.drawable.check_btn_off);
            rlPlus.setVisibility(View.GONE);
        }
    }

    // Change Selected Id on Image
    void changeId(int id) {
        // Takes a view id from onClick or init and draws the same icon states as setValues does
        // for the matching code.
        if (id == R.id.ll_pick_up) {
            ivOneway.setImageResource(R.drawable.check_btn_on);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_off);
            rlPlus.setVisibility(View.GONE);

        }
        else if (id == R.id.ll_round_trip) {
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_on);
            rlPlus.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.ll_drop_off) {
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_on);
            ivMulti.setImageResource(R.drawable.check_btn_off);
            rlPlus.setVisibility(View.GONE);
        }

    }

    /**
     * Draws both the closed spinner and its dropdown rows through getCustomView, using the list
     * passed in.
     */
    public class Location_adapter_spinner extends ArrayAdapter<String> {
        ArrayList<String> data;

        public Location_adapter_spinner(Context context, int textViewResourceId, ArrayList<String> arraySpinner_time) {
            super(context, textViewResourceId, arraySpinner_time);
            // data is the same list reference passed to super, so both the adapter and
            // getCustomView see later changes to it.
            this.data = arraySpinner_time;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // Inflating the layout for the custom Spinner
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A fresh row is inflated on every call and convertView is not reused.
            View row = inflater.inflate(R.layout.spinner_adapter, parent, false);

            // Declaring and Typecasting the textview in the inflated layout
            TextView label = (TextView) row.findViewById(R.id.category_name);
            // Setting the text using the array
            label.setText(data.get(position));
            return row;
        }
    }

    // Time picker dialog for the pickup time
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens at the current hour and minute, in 24-hour mode when the device
            // setting says so.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // c is now, and calendar becomes today at the picked hour and minute. Its seconds and
            // milliseconds keep the current values.
            Calendar c = Calendar.getInstance(Locale.ENGLISH), calendar = Calendar.getInstance(Locale.ENGLISH);

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // "hh:mm aaa" gives 12-hour text, and the replace calls force upper-case markers. For
            // example, 22:15 becomes "10:15 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            String time = null;
            try {
                time = sdf.format(calendar.getTime());
                time = time.replace("pm", "PM").replace("am", "AM");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a date text equal to today's Utils.getDate() applies the future-time and
            // late-evening checks.
            if (dates.getText().toString().equals(Utils.getDate())) {

                // For example, with now at 14:30, picking 14:00 gives an earlier time and is
                // refused, while 15:00 is accepted.
                if (calendar.getTimeInMillis() > c.getTimeInMillis()) {
                    // On the current day, a time is refused when its text starts with "10" or "11"
                    // and ends with "PM", that is 10:00–11:59 PM.
                    if ((time.startsWith("10") && time.endsWith("PM")) || (time.startsWith("11") && time.endsWith("PM"))) {
                        Toast.makeText(getActivity(), "Please Change Travel Date.", Toast.LENGTH_SHORT).show();
                    } else
                        times.setText(time);

                } else {
                    Toast.makeText(getActivity(), "Please select future time", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On any other day, every time is accepted as picked.
                times.setText(time);
            }


        }
    }

    public void showTimePickerDialog(View v) {

        // A new dialog fragment is made per tap, and its result reaches the form only through the
        // static times view.
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");

    }

    public void CitiesType() {
        FromList.clear();
        // Selects the rows whose trip type column equals 'outstation'. Only the name column is
        // read from each row.
        String item_query = "SELECT * from Source where " + DB.Table.Source.tripType + "= 'outstation'";
        Cursor cur = db.findCursor(item_query, null);
        // The first moveToNext lands on row one, and the loop then reads getCount rows, moving
        // forward after each read. An empty result adds nothing.
        if (cur != null && cur.moveToNext()) {
            for (int i = 0; i < cur.getCount(); i++) {
                FromList.add(cur.getString(cur.getColumnIndex(DB.Table.Source.name.toString())));
                cur.moveToNext();
            }
        }
        cur.close();
        Log.v("FromList ", FromList.toString());
        // The suggestion adapter is built only after FromList is filled.
        setAdapter();
    }

    // Date Picker
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Starting from now keeps the current time of day, so a pick of today passes the check
            // below while any earlier day fails.
            myCalendar.setTimeInMillis(System.currentTimeMillis());
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            myCalendar.set(year, monthOfYear, dayOfMonth);
            // The picked day at the current time of day, compared with now minus one second, the
            // same bound the picker uses: only an earlier day is refused.
            if (myCalendar.getTimeInMillis() < (System.currentTimeMillis() - 1000)) {
                Log.v("mytime", "mycalender" + String.valueOf(myCalendar.getTimeInMillis()) + ", System" + String.valueOf(System.currentTimeMillis() - 1000));
                Toast.makeText(getActivity(), "Can't select past date for travel", Toast.LENGTH_SHORT).show();
                // A refused pick resets the date and time text to now, but myCalendar keeps the
                // refused day, so the picker reopens on it.
                getCurrenttime();
            } else {
                String myFormat = "MMM dd yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                String s = sdf.format(myCalendar.getTime());
                dates.setText(s);
            }
        }
    };

    private void HIt_get_destination() {
        // The endpoint URL comes from Utils and the area string resource.
        String url = Utils.getCompleteApiUrl(getActivity(), R.string.area);
        Log.v("HIt_get_destination", url);
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            // The body has the shape {"cab":{"source":surce}}.
            json_data.put("source", surce);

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
                        // Replies that arrive after the fragment is detached are dropped, because
                        // getActivity() is then null.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() == null) return;
                        Utils.show(getActivity(), "Internet Error");
                        // With a nonzero error code, the code, body and detail are all logged.
                        // Otherwise only the detail is logged.
                        if (anError.getErrorCode() != 0) {


                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {

                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }

    private void parse_Json(JSONObject response) {
        // Clearing first means a false status leaves ToList empty. A parse error partway through
        // keeps only the entries read so far.
        ToList.clear();
        destination = "";
        Log.d("response : ", response.toString());
        try {
            // A missing "status" or "data" key throws JSONException, which is caught and logged.
            if (response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject source = data.getJSONObject(i);
                    // Each element of the data array adds its areaName string.
                    ToList.add(source.getString("areaName"));
                    Log.v("Table", "Source");
                }

            } else {
                Utils.show(getActivity(), "NO Data Found");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("ToList", ToList.toString());
    }

    private void check() {
        // Only the destination text is validated. Source, days, date and time pass unchecked.
        if (etDestntion.getText().toString().equals("")) {
            Utils.show(getActivity(), "please choose a Drop-off city name");
        } else {
            // for setting values to container
            if (Utils.isNetworkConnectedMainThred(getActivity())) {
                // Values are copied into Container before the view change is requested.
                setContainerValues();
                ((Container) getActivity()).displayView(9);
            } else {
                Utils.show(getActivity(), "No Internet Connection");
            }

        }
    }

    public void setContainerValues() {
        // Clears the static results list so earlier search results do not mix into this search.
        SearcchResult.ResultList.clear();
        Container.tripType = "outstation";
        Container.packge = packge;
        // Outstation trips send empty pickup/drop type and area fields.
        Container.pickupdropType = "";
        // The source is the typed cityList text, not surce.
        Container.source = cityList.getText().toString();
        Container.destination = etDestntion.getText().toString();
        Container.day = Days;
        Container.date = dates.getText().toString();
        Container.time = times.getText().toString();

        // via is the comma-joined text of the via stop rows.
        Container.via = getMoreViewsValues();
        Container.area1 = "";
        Container.area2 = "";
        Container.area2 = "";
    }

    public String getMoreViewsValues() {
        String DropCity = "";
        // Rows are joined in list order with bare commas. For example, rows "A" and "B" give
        // "A,B", a blank middle row gives "A,,B", and no rows give an empty string.
        if (AddMoreObjectList.size() > 0) {
            for (int i = 0; i < AddMoreObjectList.size(); i++) {
                if (i == 0) {
                    DropCity = ((PlacesAutocompleteTextView) AddMoreObjectList.get(i).get("dropLocation")).getText().toString();
                } else {
                    DropCity = DropCity + "," + ((PlacesAutocompleteTextView) AddMoreObjectList.get(i).get("dropLocation")).getText().toString();
                }
            }
        }
        Log.v("ObjectList", DropCity);
        return DropCity;
    }

    /**
     * Runs on every trip type change. It empties the server area data and puts pick_spinner back
     * on its first item.
     */
    public void clearAndInitiali() {
        destination = "";
        ToList.clear();
        pick_spinner.setSelection(0);
    }

    public void addMoreViews() {
        // The row is inflated with no parent and only gets one when llPlus.addView attaches it
        // below.
        final View mLinearView = ((LayoutInflater) getActivity().getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_more_outstation, null);
        // Creating new View
        final HashMap<String, Object> map = new HashMap<String, Object>();

        final PlacesAutocompleteTextView etDes = (PlacesAutocompleteTextView) mLinearView.findViewById(R.id.etdes);
        // Stores the row's autocomplete under the key that getMoreViewsValues reads.
        map.put("dropLocation", etDes);

        etDes.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.v("Placesdata", place.toString());
            }
        });

        RelativeLayout minus = (RelativeLayout) mLinearView.findViewById(R.id.rlMinus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter >= 0) {
                    ((LinearLayout) mLinearView.getParent()).removeView(mLinearView);
                    // remove the entry belonging to this row, not simply the last one
                    AddMoreObjectList.remove(map);
                    --counter;
                }
            }
        });

        // The map is registered before the view is attached, keeping list order equal to on-screen
        // order.
        AddMoreObjectList.add(map);

        llPlus.addView(mLinearView);
        counter++;
    }

    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying REQUEST_CODE_AUTOCOMPLETE are handled, and other request codes are
        // ignored.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == getActivity().RESULT_OK) {
                com.google.android.gms.location.places.Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                // With gChech at 0, the chosen place's address replaces the main destination text.
                if (gChech == 0) {
                    etDestntion.setText(place.getAddress());
                }
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An error result is only logged, and the form is left unchanged.
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.v("statusgoogle", status.toString());
            }
        }
    }
}
