/*
 * Collects a cab booking query from a form, fills the city field's suggestions from a web service,
 * and sends the completed form to a second web service. onCreate binds the views and puts the
 * current date and time into the pickup fields. onStart loads the cities each time the screen
 * becomes visible. The date listener and the time picker fragment rewrite the pickup fields when
 * the user picks new values. On submit, onClick checks the fields in a fixed order and calls
 * submitQuery only when all of them pass. submitQuery builds a URL of encoded parameters and
 * leaves the screen when the server reports success.
 */
package com.calbelio.Main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calbelio.Common.Utils;
import com.calbelio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends AppCompatActivity implements View.OnClickListener{

    EditText et_name, et_email, et_contact_number, et_vehicle_type,
            edtNoOfTravellers, edtNoOfDays, edtBookingDetails;

    AutoCompleteTextView autoTextViewCity;

    RelativeLayout rlback;
    TextView submitQuery;

    TextView txtViewPickUpDate;
    /**
     * Static so that the static TimePickerFragment, which holds no reference to this activity, can
     * write the picked time into it in onTimeSet.
     */
    static TextView txtViewPickUpTime;

    LinearLayout ll_pickUpDate,ll_pickUpTime;

    /**
     * Holds the last date picked and seeds the date picker, so reopening the picker starts on that
     * date; it starts at the current moment.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        et_name = (EditText)findViewById(R.id.et_name);
        et_email = (EditText)findViewById(R.id.et_email);
        et_contact_number = (EditText)findViewById(R.id.et_contact_number);
        autoTextViewCity = (AutoCompleteTextView)findViewById(R.id.autoTextViewCity);
        et_vehicle_type = (EditText)findViewById(R.id.et_vehicle_type);
        ll_pickUpDate = (LinearLayout) findViewById(R.id.ll_pickUpDate);
        ll_pickUpTime = (LinearLayout) findViewById(R.id.ll_pickUpTime);
        txtViewPickUpDate = (TextView) findViewById(R.id.txtViewPickUpDate);
        txtViewPickUpTime = (TextView) findViewById(R.id.txtViewPickUpTime);
        edtNoOfTravellers = (EditText)findViewById(R.id.edtNoOfTravellers);
        edtNoOfDays = (EditText)findViewById(R.id.edtNoOfDays);
        edtBookingDetails = (EditText)findViewById(R.id.edtBookingDetails);
        submitQuery = (TextView) findViewById(R.id.submitQuery);
        // The submit button, back area and both pickup rows all route to onClick, which tells them
        // apart by view id.
        submitQuery.setOnClickListener(this);
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        rlback.setOnClickListener(this);
        ll_pickUpDate.setOnClickListener(this);
        ll_pickUpTime.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(new Date());
        // Uses the same patterns as the date listener and the time fragment, so the submitted
        // strings have one shape whether or not the user picks. For example, 14:05 shows as "02:05
        // PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        txtViewPickUpDate.setText(dateFormat.format(calendar.getTime()));
        txtViewPickUpTime.setText(timeFormat.format(calendar.getTime()));
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Because it is called from onStart, the city list is fetched again and its adapter
        // replaced every time the activity returns to the foreground.
        getCity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlback:
                onBackPressed();
                break;

            case R.id.ll_pickUpDate:
                // Opens on myCalendar's fields; the month is zero-based, as both Calendar and
                // DatePickerDialog expect.
                new DatePickerDialog(QueryActivity.this, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.ll_pickUpTime:
                showTimePickerDialog(v);
                break;

            case R.id.submitQuery:
                // Checks run in order and stop at the first failure with a toast, so only one
                // problem is reported per tap.
                String mobileNo = et_contact_number.getText().toString().trim();
                if(et_name.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill Name", Toast.LENGTH_SHORT).show();
                } else if(et_email.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill Email", Toast.LENGTH_SHORT).show();
                } else if(et_contact_number.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill Contact Number", Toast.LENGTH_SHORT).show();
                } else if(!mobileNo.equals("") && !mobileNo.matches("[0-9]{10}")) {
                    Toast.makeText(this, "Required Valid mobile Number", Toast.LENGTH_LONG).show();
                } else if(et_vehicle_type.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill Vehicle Type", Toast.LENGTH_SHORT).show();
                } else if(edtNoOfTravellers.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill No. of Travellers", Toast.LENGTH_SHORT).show();
                } else if(edtNoOfDays.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill No. of Days", Toast.LENGTH_SHORT).show();
                } else if(edtBookingDetails.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Fill Booking Detail", Toast.LENGTH_SHORT).show();
                } else {
                    submitQuery();
                }

                break;
        }
    }

    /**
     * Stores the picked date in myCalendar so the next picker opens on it, then shows it in the
     * pickup date field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            myCalendar.set(year, monthOfYear, dayOfMonth);

            // set date to textview
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
            String currentDate = sdf.format(myCalendar.getTime());
            txtViewPickUpDate.setText(currentDate);
        }

    };

    //To get all city list
    public void getCity() {
        // The progress dialog is dismissed in both the response and error callbacks, so it closes
        // whether the request succeeds or fails.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Please Wait...");
        dialog.setMessage("We are fetching City");
        dialog.show();
        String url = "http://www.cabservice.example/webservices/customer/customer-all-city.php";
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // Suggestions change only when status is true; a false status leaves
                            // the old adapter untouched. A missing "status" key throws a
                            // JSONException, which the catch below logs.
                            if(response.getBoolean("status")) {

                                JSONArray dataInfoArray = response.getJSONArray("data");

                                List<String> spinnerArray = new ArrayList<String>();

                                // The loop runs inside the try block, so one entry without
                                // "cityname" throws and discards the whole list, with no adapter
                                // set.
                                for(int i = 0; i < dataInfoArray.length(); i++) {
                                    JSONObject dataInfoObject = dataInfoArray.getJSONObject(i);

                                    spinnerArray.add(dataInfoObject.getString("cityname"));

                                }


                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                                        QueryActivity.this,
                                        R.layout.spinner_item, spinnerArray);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                autoTextViewCity.setAdapter(spinnerArrayAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Utils.show(QueryActivity.this, "Some Error Found-HIt_CustomerPyament");
                    }
                });
        // Allows 25 seconds with zero retries, so one slow or failed attempt goes straight to the
        // error listener.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    // Encodes a single query parameter value so that characters like '&' or '#' can't break the URL
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value.replace("\n", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //Hit the submit query API to save data in server
    public void submitQuery() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Please Wait...");
        dialog.setMessage("Query Submit");
        dialog.show();
        // Every user value is passed through encodeParam, so encoded values contain neither spaces
        // nor newlines and the trailing replace calls do not change them. The pickup time "02:05
        // PM" is sent as "02%3A05+PM".
        String url = ("http://www.cabservice.example/webservices/customer/customer-booking-request-query.php?fullname="+encodeParam(et_name.getText().toString().trim())+"&emailId="+encodeParam(et_email.getText().toString().trim())+
                "&mobile="+encodeParam(et_contact_number.getText().toString().trim())+"&pickupcity="+encodeParam(autoTextViewCity.getText().toString().trim())+"&vehicletype="+encodeParam(et_vehicle_type.getText().toString().trim())+
                "&pickupdate="+encodeParam(txtViewPickUpDate.getText().toString().trim())+"&pickuptime="+encodeParam(txtViewPickUpTime.getText().toString().trim())+"&nooftravellers="+encodeParam(edtNoOfTravellers.getText().toString().trim())+
                "&noofdays="+encodeParam(edtNoOfDays.getText().toString().trim())+"&bookingdetails="+encodeParam(edtBookingDetails.getText().toString().trim())).replace(" ", "%20").replace("\n","");
        // A new request queue is created for each submission, just as getCity creates one for each
        // fetch.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = Utils.formPost
                (url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // When status is true, the server's message is shown and onBackPressed
                            // leaves the form. Otherwise only the message is shown and the form
                            // stays open for edits.
                            if(response.getBoolean("status")) {
                                Toast.makeText(QueryActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Toast.makeText(QueryActivity.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Utils.show(QueryActivity.this, "Some Error Found");
                    }
                });
        // Same single-attempt policy as the city fetch: a 25-second timeout and no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    /**
     * <h3>To show Time Picker Dialog</h3>
     * <p>Call when its required to set time</p>
     *
     * @param v
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        // The fragment is shown under the tag "timePicker"; its onTimeSet writes straight into the
        // static txtViewPickUpTime.
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * <h3>A TimePicker Fragment</h3>
     * <p>Call to set time</p>
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * The picker opens on the current time each time, not on the time already shown, and uses
         * 24-hour mode when the device setting asks for it.
         */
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

        /**
         * Converts the picker's 24-hour value to the same 12-hour form used in onCreate. Hour 0
         * becomes 12 AM, hour 12 stays 12 PM, and hours 13 to 23 drop by 12; for example, 14:05
         * becomes "02:05 PM" and 0:30 becomes "12:30 AM". Locale.ENGLISH keeps the digits ASCII.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            if(hourOfDay>=12){
                txtViewPickUpTime.setText(String.format(Locale.ENGLISH, "%02d:%02d PM", hourOfDay > 12 ? hourOfDay - 12 : hourOfDay, minute));
            } else txtViewPickUpTime.setText(String.format(Locale.ENGLISH, "%02d:%02d AM", hourOfDay == 0 ? 12 : hourOfDay, minute));
        }
    }
}
