/*
 * A one-way search form whose steps must happen in order. Picking a pickup city from the local
 * Source table starts a POST for that city's areas, and the answer fills the drop spinner and
 * closes the loader. The date and time start at now, and the pickers refuse values in the past.
 * The search button checks the pickup city, the drop city and the network in that order. It then
 * copies everything into Container's static trip fields and replaces this activity with Container
 * on its search results.
 */
package com.calbelio.Fragments.Modules;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;
import com.calbelio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a one-way cab search, shown by the Search activity: pickup city, drop city (from the area
 * API for the pickup city), date and time. On search it writes them into Container's static fields
 * and opens Container on the searched cabs.
 */
public class OnewayCab extends Fragment {

    View view;
    private LinearLayout ll_date, ll_time;
    /** Static so the static TimePickerFragment can read and write them. */
    static TextView dates, times;
    Spinner drop_spinner;
    TextView search_btn;
    CustomLoader p;
    DB db;
    /**
     * An empty value means not chosen, and check refuses to search while either field is empty.
     */
    String surce = "", destination = "";
    Calendar myCalendar = Calendar.getInstance();
    /**
     * FromList feeds the pickup suggestions and ToList the drop spinner; the spinner's positions
     * index ToList directly.
     */
    ArrayList<String> FromList = new ArrayList<>(), ToList = new ArrayList<>();
    AutoCompleteTextView cityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.onewaycab, container, false);
        // init must run first, because the calls after it use the views, the db and the loader
        // that it creates.
        init();
        CitiesType();
        initListener();
        getCurrenttime();
        return view;
    }

    void init() {
        cityList = (AutoCompleteTextView) view.findViewById(R.id.auto);
        db = new DB(getActivity());
        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        drop_spinner = (Spinner) view.findViewById(R.id.spinner1);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_traveldate);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_picktime);
        dates = (TextView) view.findViewById(R.id.tv_travelDate);
        times = (TextView) view.findViewById(R.id.tv_picktime);
        search_btn = (TextView) view.findViewById(R.id.search);
    }

    public void getCurrenttime() {
        dates.setText(Utils.getDate());
        times.setText(Utils.getTime());
    }

    /** The cities of the Source rows whose trip type is oneway. */
    public void CitiesType() {
        FromList.clear();
        String item_query = "SELECT * from Source where " + DB.Table.Source.tripType + "= ?";
        // Only rows loaded with trip type "oneway" become pickup cities; the bound argument keeps
        // the value out of the SQL text.
        Cursor cur = db.findCursor(item_query, new String[]{"oneway"});
        while (cur.moveToNext()) {
            FromList.add(cur.getString(cur.getColumnIndex(DB.Table.Source.name.toString())));
        }
        cur.close();
        Log.v("FromList ", FromList.toString());
        setAdapter();
    }

    public void setAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, FromList);
        // Suggestions appear after one typed character.
        cityList.setThreshold(1);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // surce changes only when a suggestion is picked; typed text that is never picked
                // leaves it as it was, possibly empty.
                surce = adapterView.getItemAtPosition(i).toString();
                p.show();
                p.setCanceledOnTouchOutside(false);
                // The user cannot dismiss the loader, so only p.cancel in initSpinerdrop or in
                // onError closes it.
                p.setCancelable(false);
                HIt_get_destination();
            }
        });
    }

    private void initListener() {
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dp = new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is now minus one second, so today itself stays pickable while
                // earlier days are not.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dp.show();
            }
        });
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerFragment().show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Resetting to now first means the picked day keeps the current time of day, so
            // choosing today gives roughly now, which passes the test below, while yesterday falls
            // a full day short.
            myCalendar.setTimeInMillis(System.currentTimeMillis());
            myCalendar.set(year, monthOfYear, dayOfMonth);
            if (myCalendar.getTimeInMillis() < (System.currentTimeMillis() - 1000)) {
                Toast.makeText(getActivity(), "Can't select past date for travel", Toast.LENGTH_SHORT).show();
                // A refused date puts both fields back to now, not just the date.
                getCurrenttime();
            } else {
                // This is the same pattern as Utils.getDate, so picking today yields exactly the
                // text that onTimeSet compares against.
                dates.setText(new SimpleDateFormat("MMM dd yyyy").format(myCalendar.getTime()));
            }
        }
    };

    /** The same rules as its siblings': for today, only a later time before 10 PM. */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Opens at the current hour and minute in the device's 12- or 24-hour style, while
            // onTimeSet always writes 12-hour text.
            return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // c is now; calendar is today at the chosen hour and minute, keeping the seconds of
            // now.
            Calendar c = Calendar.getInstance(Locale.ENGLISH), calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            String time = new SimpleDateFormat("hh:mm aaa").format(calendar.getTime()).replace("pm", "PM").replace("am", "AM");
            // The time rules apply only while the date field holds today's text; for any other
            // date, every time is accepted.
            if (dates.getText().toString().equals(Utils.getDate())) {
                if (calendar.getTimeInMillis() > c.getTimeInMillis()) {
                    // The text check refuses 10:00 PM through 11:59 PM: choosing 22:30 prints
                    // "10:30 PM", which starts with 10 and ends with PM, while "10:30 AM" passes.
                    if ((time.startsWith("10") || time.startsWith("11")) && time.endsWith("PM")) {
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

    /** Posts {"cab": {"source": surce}} and fills the drop list from the answer. */
    private void HIt_get_destination() {
        String url = Utils.getCompleteApiUrl(getActivity(), R.string.area);
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("source", surce);
            json.put("cab", json_data);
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
                        // An answer that arrives after the fragment has left its activity is
                        // ignored, since the toasts and adapters need that activity.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() == null) return;
                        // Closes the loader that setAdapter opened before the request.
                        p.cancel();
                        Utils.show(getActivity(), "Internet Error");
                        Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                    }
                });
    }

    private void parse_Json(JSONObject response) {
        // A new pickup city clears the old drop areas and the chosen drop, so a drop from the
        // previous city cannot be searched.
        ToList.clear();
        destination = "";
        try {
            // A false status shows a message and leaves ToList empty; on a malformed answer the
            // exception is printed, and any areas read before the failure are kept.
            if (response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    ToList.add(data.getJSONObject(i).getString("areaName"));
                }
            } else {
                Utils.show(getActivity(), "NO Data Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs on every path, so the loader always closes and the spinner always shows the
        // current ToList.
        initSpinerdrop();
    }

    public void initSpinerdrop() {
        p.cancel();
        drop_spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, ToList));
        drop_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ToList because the adapter was built on that same list.
                destination = ToList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void check() {
        // The checks run in the order pickup, drop, network, and only the first failure is shown.
        if (surce.equals("")) {
            Utils.show(getActivity(), "Please Pick a city!");
        } else if (destination.equals("")) {
            Utils.show(getActivity(), "please choose a Drop-off city name");
        } else if (Utils.isNetworkConnectedMainThred(getActivity())) {
            setContainerValues();
            // Position 9 makes Container open on the search results, SearcchResult.
            startActivity(new Intent(getActivity(), Container.class).putExtra("view", 9));
            // Finishing here means this form is not left behind under the new Container.
            getActivity().finish();
        } else {
            Utils.show(getActivity(), "No Internet Connection");
        }
    }

    /** One-way searches use day "1" and no package, direction, via or areas. */
    public void setContainerValues() {
        // Earlier results are cleared, so the results screen does not show those of a previous
        // search.
        SearcchResult.ResultList.clear();
        Container.tripType = "oneway";
        Container.packge = "";
        Container.pickupdropType = "";
        Container.source = surce;
        Container.destination = destination;
        Container.day = "1";
        Container.date = dates.getText().toString();
        Container.time = times.getText().toString();
        Container.via = "";
        Container.area1 = "";
        Container.area2 = "";
    }
}
