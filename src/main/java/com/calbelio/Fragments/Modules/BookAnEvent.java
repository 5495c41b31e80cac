/*
 * Collects event booking details from a form, validates them, and sends them to a web service as
 * query parameters in a single request. onCreateView inflates the layout, gettId binds the views
 * and pre-fills date and time with the current moment, and only then does setListener attach
 * handlers, which use those bound fields. The date comes from a DatePickerDialog and the time from
 * TimePickerFragment, which writes to the static tvTime. Submit runs check, then the network test,
 * then the request; the JSON reply decides between a success message with a move to Container and
 * a failure message.
 */
package com.calbelio.Fragments.Modules;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAnEvent extends Fragment {
    EditText etEventName,etContact,etEmail,etEventDetail,etCity,etAddress;
    /**
     * Holds the last picked date and seeds the date picker, so reopening it starts on the previous
     * choice.
     */
    Calendar myCalendar = Calendar.getInstance();
    View view;
    /**
     * Static so the static TimePickerFragment can write to tvTime without a reference to this
     * fragment; gettId reassigns all three each time a view is created, so they point at the
     * newest instance's widgets.
     */
    static TextView tvDate,tvTime;
    static TextView tvSubmit;
    Date ct;
    CustomLoader p;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bookevent, container, false);
        ((Container)getActivity()).tvHeading.setText("Book An Event");

        gettId();
        setListener();
        return view;
    }



    void setListener(){

        final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // Uses the same month, two-digit day and four-digit year order that getCurrenttime
                // produces, so a picked date and the default one look alike.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

                String formattedDate= sdf.format(myCalendar.getTime());

                tvDate.setText(formattedDate);

            }

        };

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(getActivity(), d, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();




            }
        });


        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePickerDialog(v);


            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity test, so an invalid form shows its
                // message even when offline.
                if(check()){
                 hitApi();
                }


            }
        });

    }

    public void showTimePickerDialog(View v) {
        // Shown by the activity's support fragment manager under the tag "timePicker"; its result
        // reaches the form only through onTimeSet writing tvTime.
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }


    private void hitApi() {

        if(Utils.isNetworkConnectedMainThred(getActivity())){
            HIT_BookAnEvent_API();
        }else {
            Toast.makeText(getActivity(),"No Internet Available",Toast.LENGTH_SHORT).show();
        }
    }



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
            // Show the chosen time on the 12-hour clock with an AM/PM suffix, e.g. "02:05 PM"
            if(hourOfDay>=12){
                // Noon stays 12 and later hours drop by 12, so 12:30 shows "12:30 PM" and 13:05
                // shows "01:05 PM".
                tvTime.setText(String.format(Locale.ENGLISH, "%02d:%02d PM", hourOfDay > 12 ? hourOfDay - 12 : hourOfDay, minute));
            }else{
                // Midnight becomes 12, so 0:15 shows "12:15 AM".
                tvTime.setText(String.format(Locale.ENGLISH, "%02d:%02d AM", hourOfDay == 0 ? 12 : hourOfDay, minute));
            }


        }
    }
    public void getCurrenttime() {

        ct = new Date();
        Log.v("date_time",ct.toString());
        // Date.toString() gives space-separated tokens for weekday, month, day, time, zone and
        // year, so str[1], str[2] and str[5] form "month day year" and str[3] is "HH:mm:ss".
        String[] str=ct.toString().split(" ");
        String date=str[1];

        date=date+" "+str[2]+" "+str[5];
        String[] strtime=str[3].split(":");
        int hour=Integer.parseInt(strtime[0]);
        // Converts the 24-hour value to the 12-hour clock: hour 14 gives "02", 0 gives "12", and
        // 12 stays "12".
        String timer=String.format(Locale.ENGLISH, "%02d", hour > 12 ? hour - 12 : hour == 0 ? 12 : hour);
        tvDate.setText(date);
        // Minutes are taken straight from the time token, so "14:07:33" ends up as "02:07 PM".
        if(hour>=12){
            timer=timer+":"+strtime[1]+" PM";
        }else{
            timer=timer+":"+strtime[1]+" AM";
        }

        tvTime.setText(timer);
    }

    public Boolean check(){
        // Checks run in order and stop at the first failure, whose message is the only one shown;
        // true is returned only when every field passes.
        Boolean check=false;

        if(etEventName.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Your Event Name");

        }
        else if(etContact.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Your Mobile No");
        }
        else if(etContact.getText().toString().length() < 10){
            Utils.show(getActivity(), "Please Enter Your Valid Mobile No");
        }
        else if(etEmail.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Email Address");
        }
        else if (!Utils.isEmailValid(etEmail.getText().toString())) {
            Utils.show(getActivity(), "Please Enter Valid Email Address");
        }
        else if(etCity.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Event City");
        }
        else if(etAddress.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Event Address");
        }
        else if(etEventDetail.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Event Detail");
        }
        else
            check =true;

        return check;
    }

    void gettId(){


        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        etEventName=(EditText) view.findViewById(R.id.auto);
        etContact=(EditText) view.findViewById(R.id.m);
        etEmail=(EditText) view.findViewById(R.id.e);




        etEventDetail=(EditText)view.findViewById(R.id.et);
        etCity=(EditText)view.findViewById(R.id.c);
        etAddress=(EditText)view.findViewById(R.id.ea);
        tvDate=(TextView)view.findViewById(R.id.tv_travelDate);
        tvTime=(TextView)view.findViewById(R.id.tv_picktime);
        tvSubmit=(TextView)view.findViewById(R.id.search);

        // Pre-fills date and time so that a form submitted without using the pickers still carries
        // values.
        getCurrenttime();



    }

    // Encodes a user-entered value for use as a query parameter
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw text; UTF-8 is a charset every Java platform must support, so
            // this branch is not expected to run.
            return value;
        }
    }


    private void HIT_BookAnEvent_API() {

        // The loader is made non-cancellable so it stays up while the request is pending; it is
        // closed in parse_Json or in the error listener.
        p.show();
        p.setCanceledOnTouchOutside(false);
        p.setCancelable(false);

        // Each user value is trimmed and URL-encoded before it is appended, so characters such as
        // '&' or '=' in a field cannot split the query.
        String url = "http://www.cabservice.example/webservices/customer/customer-book-an-event.php?eventFistName=" + encodeParam(etEventName.getText().toString().trim())+"&eventContact=" +
                encodeParam(etContact.getText().toString().trim())+"&eventEmail=" +
                encodeParam(etEmail.getText().toString().trim())+"&eventDate=" +
                encodeParam(tvDate.getText().toString().trim())+"&eventTime=" +
                encodeParam(tvTime.getText().toString().trim())+"&eventCity=" +
                encodeParam(etCity.getText().toString().trim())+"&eventAddress=" +
                encodeParam(etAddress.getText().toString().trim()) + "&eventdetails=" + encodeParam(etEventDetail.getText().toString().trim());


        url = url.replace(" ", "%20");

        // Only the part before '?' is logged, so the form values never reach the log.
        Log.v("HIT_Book_API: ", url.substring(0, url.indexOf('?')));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = Utils.formPost(
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Skips handling when the fragment is no longer attached, since the reply can
                // arrive after the user has left the screen.
                if (getActivity() == null) return;
                parse_Json(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Utils.show(getActivity(), "Some Error Found");
                p.cancel();
            }
        });
        // A 25-second timeout with zero retries, so the request is sent once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject jsObjRequest) {

        Log.d("response : ", jsObjRequest.toString());
        try {
            // A reply without a boolean "status" throws JSONException, which is only printed; the
            // loader is still dismissed below because dismissal comes after the try.
            if (jsObjRequest.getBoolean("status")) {
                Utils.show(getActivity(), "Event Created Successfully");
                Utils.goAnotherActivity(getActivity(), Container.class);
            } else {
                Utils.show(getActivity(),"Failed to Create Event");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p.dismiss();
    }
}
