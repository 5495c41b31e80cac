/*
 * Builds a cab booking checkout screen that shows the fare breakdown for the vehicle chosen in
 * SearcchResult, gathers passenger and ID details, applies coupon codes and sends the booking
 * before handing off to the host Container's payment flow. onCreateView binds views in init() and
 * then fills them in set(), which reads the row whose index is stored under the " position"
 * preference and derives service tax, trip advance and online charge from it. changeId switches
 * between advance and full payment and rewrites the static AmountToPay. A successful coupon stores
 * "couponCheck" and "FinalPayment" in preferences and reruns set(). A successful confirm response
 * fills Container's static order fields and starts payment.
 */
package com.calbelio.Fragments.Modules;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.InputFilterMinMax;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;
import com.calbelio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends Fragment implements View.OnClickListener {

    TextView
            tvOnlicCost,tvSourceandDestination
                ,tvTriptype,tvVehichleType,tvVehichleModel,tvTaxiCost
                ,tvServiceTax,tvServiceTaxCost,tvCouponDiscount,tvTotalTrip
                ,tvTotalTripAdvance,tvTripAdvance,tvonlinecharge;

    /**
     * total is the fare plus service tax, computed in set(). FinalAmount is total minus an
     * accepted coupon discount, and it is only assigned when the coupon popup's OK is tapped.
     */
    double total=0,FinalAmount=0.0;
    /**
     * Amount the user will pay, kept as a string, shown in the pay-now text and sent as
     * "tripadvancetopay". Being static, it keeps its last value across fragment instances until
     * set() or changeId assigns it again.
     */
    public static String AmountToPay;
    public EditText et_time ;
    TextView date,time;
    public static String Transaction_ID = "";
    /**
     * pnrno is filled from the confirm response in parse_Json.
     */
    public static String status = "", price = "", pnrno = "";
    private final Handler handler = new Handler();
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * minAmmount holds total as a string and is sent as "minAmount" with the coupon request.
     * promocodeid holds the code the server accepted and is sent with the booking.
     */
    String minAmmount="",promocodeid="";
    String fareTableId="",distance="";
    /**
     * idType and paymode start as "pan" and "advance". changeId overwrites them from user taps,
     * and parse_Json overwrites paymode again with the server's value.
     */
    String idType="pan",paymode="advance",CouponCode = "";
    String paymode1;

    Spinner spinOffersZone;
    ArrayList<String> couponList = new ArrayList<>();


    /**
     * 1 routes parse_Json to startPaymentWithPaytm and 2 to startPayment. The radio buttons set
     * it, and the confirm button resets it to 2.
     */
    int paymentGateway = 2;

    RadioButton radio_btn_paytm,radio_btn_other;

    public CustomLoader p;
    private Preferences pref;

    EditText etName,etEmail,etMobile,etSource,etDestination,etPassenger,etNO,etPromoCode;
    AutoCompleteTextView etCouponCode;

    String advancePayment,totaltripadvance;
    String cusName,cusMobile,cusEmail;
    /**
     * discount is the accepted coupon amount, which set() subtracts from the fare. It is 0.0 on a
     * new instance, so a coupon remembered in preferences deducts nothing until the popup assigns
     * it again. onlinecharePercent is read from the selected result in set() and used by changeId.
     */
    Double discount = 0.0,onlinecharePercent ;


    private RelativeLayout rlayoutTripAdvance;
    TextView txtViewTripAdvance;
    TextView tvApply,tvConfirm,tvPaynow;
    private LinearLayout
            llVoterId,llPassport,llPanNo,llAdvancePay,llFullPayment,ll_date;

    private ImageView
            ivPan,ivVoter,ivPassport,ivAdvancePay,ivFullPay;

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init() must run before set(), because set() writes into the views that init() looks up
        // from this inflated layout.
        view =inflater.inflate(R.layout.checkout, container, false);
        init();
        set();
        ((Container) getActivity()).tvHeading.setText("CHECKOUT");
        ((Container)getActivity()).tvChangeCabs.setVisibility(View.VISIBLE);
        return view;
    }

    void set(){
        // The preference key is read exactly as written, leading space included. Integer.parseInt
        // throws if the stored value is empty or not a number, so the search screen must have
        // saved it first.
        int i=Integer.parseInt(pref.get(" position"));
        // Every figure on the screen comes from this single HashMap row. Each numeric field is
        // parsed with parseDouble or parseInt and throws if it is missing or malformed.
        Double estimatedFare=Double.parseDouble( SearcchResult.ResultList.get(i).get("estimatedFare"));
        tvTaxiCost.setText("₹ "+estimatedFare+"/-");

        tvCouponDiscount.setText("₹ "+ 0+"/-");

        // A non-empty "couponCheck" means a coupon was accepted earlier. The input and Apply
        // button are locked so the code cannot be applied a second time, and the discount is taken
        // off the fare before any tax or advance is computed from it.
        if(!pref.get("couponCheck").equalsIgnoreCase("")){
            tvApply.setEnabled(false);
            etCouponCode.setText(pref.get("couponCheck"));
            etCouponCode.setEnabled(false);
            tvApply.setClickable(false);
            etCouponCode.setFocusable(false);

            tvCouponDiscount.setText("₹ "+discount+"/-");
            estimatedFare = estimatedFare - discount;
        }

        distance=SearcchResult.ResultList.get(i).get("estimatedKm");
        fareTableId=SearcchResult.ResultList.get(i).get("fareTableId");

        etPassenger.setText("1");
        // Limits the passenger count with a filter built from "0" and the selected result's
        // "segment" value.
        etPassenger.setFilters(new InputFilter[]{new InputFilterMinMax("0", SearcchResult.ResultList.get(i).get("segment"))});
        etMobile.setText(pref.get("u_mobile"));
        etEmail.setText(pref.get("Email"));
        etName.setText(pref.get("name"));

        // Tax is a percentage of the fare after any discount. With fare 1000 and serviceTax 5,
        // Servicecost = 5 * 1000 / 100 = 50.0.
        Double Servicecost = (((Double.parseDouble(SearcchResult.ResultList.get(i).get("serviceTax"))) * estimatedFare) /100);
        tvServiceTax.setText("Service Tax Charge@ " + SearcchResult.ResultList.get(i).get("serviceTax")+"%");
        tvServiceTaxCost.setText("₹ "+Servicecost+"/-");
        tvTriptype.setText(Container.tripType+": "+Container.packge);

        // Continuing the example, total = 50.0 + 1000.0 = 1050.0, which is the full-payment base
        // before the online charge.
        total = Servicecost+estimatedFare;
        minAmmount= String.valueOf(total);

        tvTotalTrip.setText("₹ "+String.valueOf(total)+"/-");
        tvVehichleModel.setText(SearcchResult.ResultList.get(i).get("vehicleModel"));
        tvVehichleType.setText(SearcchResult.ResultList.get(i).get("vehicleCategory"));
        date.setText(Container.date);
        time.setText(Container.time);
        tvSourceandDestination.setText(Container.source+"\nTo\n"+Container.destination);
        tvPaynow.setText("Amount Pay Now: ₹ "+String.valueOf(total)+"/-");



        int advance = Integer.parseInt(SearcchResult.ResultList.get(i).get("advance"));

        onlinecharePercent = Double.parseDouble(SearcchResult.ResultList.get(i).get("onlineCharge"));

        // The advance is a percentage of the discounted fare. With advance 20 and fare 1000 this
        // gives 200.0.
        Double tripadvance = ((Double.parseDouble(SearcchResult.ResultList.get(i).get("advance"))) * estimatedFare)/100;

        // Service tax is added on top of the advance: 200 + 200 * 5 / 100 = 210.0.
        Double tripadvancestax = tripadvance + (tripadvance * (Double.parseDouble(SearcchResult.ResultList.get(i).get("serviceTax"))) /100);
        // The online charge is then added on top of the taxed advance: with onlineCharge 2, 210 +
        // 210 * 2 / 100 = 214.2.
        Double tripadvancestaxoncharge = tripadvancestax + (tripadvancestax * onlinecharePercent/100) ;

        tvTripAdvance.setText(  "₹ "+String.valueOf(Math.round(tripadvancestax))+"/-");
        tvonlinecharge.setText("Online Tax Charge@ "+onlinecharePercent+" %");

        Double onchargenotax =  (onlinecharePercent * advance/100);

        // Shows the online charge on the taxed advance, rounded to whole rupees: round(210 * 2 /
        // 100) = round(4.2) = 4.
        tvOnlicCost.setText("₹ "+String.valueOf(Math.round(tripadvancestax * onlinecharePercent/100))+"/-");
        // Goes through a float so that Math.round returns an int, which makes the string "214"
        // rather than "214.0". Later code parses this string back with parseDouble.
        totaltripadvance=String.valueOf(Math.round(Float.parseFloat(String.valueOf(tripadvancestaxoncharge))));

        tvTotalTripAdvance.setText(totaltripadvance+"/-");

        // The advance amount is the default payable value, and the changeId call below selects
        // advance mode to match it.
        AmountToPay=totaltripadvance;

        // Always switches the UI back to advance payment after a recalculation, even if the user
        // had picked full payment before applying a coupon.
        changeId(R.id.ll_advancepay);
    }



    void init(){
        etCouponCode = (AutoCompleteTextView)view.findViewById(R.id.auto);

        // A single loader instance is shared by the apply and confirm actions. It is shown as
        // non-cancelable before each request and dismissed in the matching parse or onError
        // handler.
        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        spinOffersZone = (Spinner)view.findViewById(R.id.spincoupon);

        etName = (EditText)view.findViewById(R.id.n);
        etEmail = (EditText)view.findViewById(R.id.e);
        etMobile = (EditText)view.findViewById(R.id.m);
        etSource = (EditText)view.findViewById(R.id.s);
        etDestination = (EditText)view.findViewById(R.id.d);
        etPassenger = (EditText)view.findViewById(R.id.p);
        etNO = (EditText)view.findViewById(R.id.en);
        txtViewTripAdvance = (TextView) view.findViewById(R.id.txtViewTripAdvance);


        tvApply = (TextView)view.findViewById(R.id.ap);
        tvConfirm= (TextView)view.findViewById(R.id.cnf);
        tvCouponDiscount = (TextView)view.findViewById(R.id.coupondiscount);
        tvPaynow = (TextView)view.findViewById(R.id.pn);
        date = (TextView)view.findViewById(R.id.date);
        time= (TextView)view.findViewById(R.id.time);
        tvSourceandDestination=(TextView)view.findViewById(R.id.fr_to);
        tvTriptype=(TextView)view.findViewById(R.id.trip);
        tvVehichleType=(TextView)view.findViewById(R.id.vehicletype);
        tvVehichleModel=(TextView)view.findViewById(R.id.vehicletype1);
        tvTaxiCost=(TextView)view.findViewById(R.id.estimate);
        tvServiceTax=(TextView)view.findViewById(R.id.srvt);
        tvServiceTaxCost=(TextView)view.findViewById(R.id.srvtax);
        tvTotalTrip=(TextView)view.findViewById(R.id.tripfare);
        tvTripAdvance=(TextView)view.findViewById(R.id.advance);
        tvonlinecharge=(TextView)view.findViewById(R.id.onliccherammount);
        tvOnlicCost=(TextView)view.findViewById(R.id.oncharge);
        tvTotalTripAdvance=(TextView)view.findViewById(R.id.totalTripadvance);


        etPromoCode=(EditText)view.findViewById(R.id.cc);

        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);


        llVoterId = (LinearLayout) view.findViewById(R.id.ll_voterid);
        llPassport = (LinearLayout) view.findViewById(R.id.ll_passport);
        llPanNo = (LinearLayout) view.findViewById(R.id.ll_panno);
        llAdvancePay = (LinearLayout) view.findViewById(R.id.ll_advancepay);
        llFullPayment = (LinearLayout) view.findViewById(R.id.ll_fullpayment);

        rlayoutTripAdvance = (RelativeLayout) view.findViewById(R.id.rlayoutTripAdvance);




        ivPan = (ImageView) view.findViewById(R.id.iv_pan);
        ivVoter= (ImageView) view.findViewById(R.id.iv_voter);
        ivPassport = (ImageView) view.findViewById(R.id.iv_pass);
        ivAdvancePay= (ImageView) view.findViewById(R.id.iv_advancepay);
        ivFullPay= (ImageView) view.findViewById(R.id.iv_fullpay);

        ll_date.setOnClickListener(this);
        llVoterId.setOnClickListener(this);
        llPassport.setOnClickListener(this);
        llPanNo.setOnClickListener(this);
        llAdvancePay.setOnClickListener(this);

        llFullPayment.setOnClickListener(this);

        // The initial check marks are voter ID and advance payment, while idType starts as "pan".
        // set() then calls changeId for advance only, so the ID check mark and idType can differ
        // until the user taps an ID option.
        ivVoter.setImageResource(R.drawable.check_btn_on);
        ivAdvancePay.setImageResource(R.drawable.check_btn_on);


        radio_btn_paytm = (RadioButton)view.findViewById(R.id.radio_btn_paytm);
        radio_btn_other = (RadioButton)view.findViewById(R.id.radio_btn_other);

        radio_btn_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = 1;
            }
        });
        radio_btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = 2;
            }
        });


        // Validates the form before sending anything. paymentGateway is reset to 2 just before the
        // request, so when the response arrives parse_Json goes to startPayment whichever radio
        // button was tapped earlier.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNetworkConnectedMainThred(getActivity())){
                    if(check()) {
                        paymentGateway = 2;
                        p.show();
                        p.setCancelable(false);
                        p.setCanceledOnTouchOutside(false);
                        HIT_ConfirmPayment_API();
                    }


                }else{
                    Utils.show(getActivity(),"Internet not available");
                }
            }
        });
        // Only an empty coupon field is rejected here. The server decides whether the code is
        // valid against the trip type, mobile number and minimum amount.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (etCouponCode.getText().toString().equals("")) {
                    Utils.show(getActivity(),"Please enter Promocode");
                } else {
                    p.show();
                    p.setCancelable(false);
                    p.setCanceledOnTouchOutside(false);
                    HIT_ApplyPromocode_API();
                }
            }
        });
        // Index 0 of the coupon list is always the placeholder, and the offer codes fetched by
        // HIT_getOffer_API are appended after it.
        couponList.clear();
        couponList.add("Select Coupon Code");
        couponCodeSpinner();
        setAdapter();
        // This fetch runs asynchronously. The spinner is rebuilt once the response has been
        // parsed, and the autocomplete adapter receives the same couponList instance.
        HIT_getOffer_API();

    }

    /**
     * Suggestions appear after one typed character. Picking one records CouponCode, but the Apply
     * request reads the text field directly.
     */
    public void setAdapter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, couponList);
        etCouponCode.setThreshold(1);
        etCouponCode.setAdapter(adapter);
        etCouponCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                Log.e("Sourceasd", item);
                CouponCode = item;
            }
        });
    }


    /**
     * Checks the fields in a fixed order and shows one message for the first failure only. It
     * returns true only when name, a 10-digit mobile number, a valid email, the passenger count
     * and the ID number are all present.
     */
    public Boolean check(){

        Boolean check = false;

        if(etName.getText().toString().equals("")){
            Utils.show(getActivity(),"Please Enter Your Name!");
        }
        else if(etMobile.getText().toString().equals("")){
            Utils.show(getActivity(),"Please Enter Your Mobile No");
        }
        else if (!etMobile.getText().toString().equals("") && !etMobile.getText().toString().matches("[0-9]{10}")) {
            Utils.show(getActivity(),"Please Enter Your Valid Mobile No");
        }
        else if(etEmail.getText().toString().equals("")){
            Utils.show(getActivity(),"Please Enter Your Email");
        }
        else if(!etEmail.getText().toString().equals("") && !Utils.isValidEmail(etEmail.getText().toString().trim())){
            Utils.show(getActivity(),"Please Enter Your Valid Email");
        }
        else if(etPassenger.getText().toString().equals("")){
            Utils.show(getActivity(),"Please Enter No of Passengers!");
        }
        else if(etNO.getText().toString().equals("")){
            // The ID number is the only field that also gets an inline error on the EditText, in
            // addition to the toast.
            etNO.setError("Required Field");

            Utils.show(getActivity(),"Please Enter Id No.!");
        }
        else{
            check = true;
        }
        return check;
    }



    /**
     * Date taps open a picker seeded from myCalendar. Every other handled view is passed to
     * changeId, which works out the ID type or payment mode from the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_date:
                new DatePickerDialog(getActivity(), d, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.ll_voterid:
                changeId(view.getId());

                break;

            case R.id.ll_passport:
                changeId(view.getId());

                break;

            case R.id.ll_panno:
                changeId(view.getId());
                break;


            case R.id.ll_advancepay:
                changeId(view.getId());
                break;

            case R.id.ll_fullpayment:
                changeId(view.getId());
                break;

            default:
                break;
        }
    }

    /**
     * Handles two independent radio-like groups with check-mark images: the ID type (pan,
     * passport, voter) and the payment mode (advance, full). Only the payment branches change
     * AmountToPay and the amount views.
     */
    void changeId(int id) {


        if (id == R.id.ll_panno) {

            idType = "pan";
            ivPan.setImageResource(R.drawable.check_btn_on);
            ivVoter.setImageResource(R.drawable.check_btn_off);
            ivPassport.setImageResource(R.drawable.check_btn_off);
        } else if (id == R.id.ll_passport) {
            idType = "passport";
            ivPassport.setImageResource(R.drawable.check_btn_on);
            ivVoter.setImageResource(R.drawable.check_btn_off);
            ivPan.setImageResource(R.drawable.check_btn_off);
        } else if (id == R.id.ll_voterid) {

            idType = "voter";
            ivVoter.setImageResource(R.drawable.check_btn_on);
            ivPan.setImageResource(R.drawable.check_btn_off);
            ivPassport.setImageResource(R.drawable.check_btn_off);
        }else if (id == R.id.ll_advancepay) {

            paymode = "advance";
            ivAdvancePay.setImageResource(R.drawable.check_btn_on);
            ivFullPay.setImageResource(R.drawable.check_btn_off);

            // Both branches use the taxed, charged advance computed in set(), so advance mode does
            // not depend on the "FinalPayment" preference.
            if(pref.get("FinalPayment").isEmpty()) {

                AmountToPay = totaltripadvance;

            } else {
                AmountToPay=totaltripadvance;
            }

            // AmountToPay already includes the online charge, so the charge is backed out of it:
            // 214 * 2 / (100 + 2) = 4.196, which rounds to 4.
            tvOnlicCost.setText(  "₹ "+ String.valueOf(Math.round((Double.parseDouble(AmountToPay) * onlinecharePercent/(100+onlinecharePercent))))+"/-");

            rlayoutTripAdvance.setVisibility(View.VISIBLE);
            txtViewTripAdvance.setText("Trip Advance");
            tvTotalTripAdvance.setText(AmountToPay);
            tvPaynow.setText("Amount Pay Now: ₹ "+AmountToPay+"/-");

        }else if (id == R.id.ll_fullpayment) {
            paymode = "full";
            ivFullPay.setImageResource(R.drawable.check_btn_on);
            ivAdvancePay.setImageResource(R.drawable.check_btn_off);

            // Without an accepted coupon the base is total from set(). After a coupon, the base is
            // the stored "FinalPayment", which the popup computed as the previous total minus the
            // discount.
            if(pref.get("FinalPayment").isEmpty()) {

                Log.v("fullppayment", "full" + total);

                AmountToPay = String.valueOf(total);

            } else {
                Log.v("fullppayment", "full" + pref.get("FinalPayment"));
                AmountToPay=pref.get("FinalPayment");
            }

            // The online charge is added to the full amount. With base 1050.0 and 2%, the charge
            // is 21.0.
            Double charge = Double.parseDouble(AmountToPay) * onlinecharePercent/100;
            tvOnlicCost.setText(  "₹ "+ String.valueOf(Math.round(charge))+"/-");

            // Math.round on a double gives a long, so AmountToPay becomes a whole-number string
            // such as "1071". Calling this branch again starts over from the base, so the charge
            // is never added twice.
            AmountToPay = String.valueOf(Math.round(Double.parseDouble(AmountToPay) +charge ));

            tvPaynow.setText("Amount Pay Now: ₹ "+AmountToPay+"/-");

            // The advance row is hidden and the same total field is relabelled to show the full
            // amount.
            rlayoutTripAdvance.setVisibility(View.GONE);
            txtViewTripAdvance.setText("Amount to pay");
            tvTotalTripAdvance.setText(AmountToPay);

        }


    }
    /**
     * Stores the picked date in myCalendar and in the static Container.date. Container.date is
     * what the confirm request sends as "date".
     */
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            myCalendar.set(year, monthOfYear, dayOfMonth);
            // Formats the date like "Jan 05 2024", using the device's default locale for the month
            // name.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

            String date1 = sdf.format(myCalendar.getTime());
            date.setText(date1);
            Container.date = date1;

        }
    };


    /**
     * Posts the coupon code with the trip type, the user's mobile number and the current total as
     * "minAmount". Results go to parse_Json_promocode.
     */
    private void HIT_ApplyPromocode_API() {
        String url = Utils.getCompleteApiUrl(getActivity(),R.string.coupon);
        Log.v("HIT_ApplyPromocode_API",url);
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("triptype", Container.tripType);
            json_data.put("userMobile", pref.get("u_mobile"));
            // getText() returns an Editable, which JSONObject stores as-is. The value written into
            // the body comes from its string form at serialization.
            json_data.put("couponCode",etCouponCode.getText());
            json_data.put("minAmount",minAmmount);
            json.put("cab", json_data);
            Log.v("result_pROMOCODE:", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks return early when the fragment is no longer attached, so they never cast
        // or update views after detachment. In that case the loader is not cancelled here.
        AndroidNetworking.post(url)
                .addJSONObjectBody(json)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        parse_Json_promocode(response);

                    }
                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        p.cancel();
                        Utils.show(getActivity(), "Internet Error");
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                    }
                });


    }

    /**
     * Cancels the loader first, so it is dismissed even when parsing later throws. Only a status
     * of true with a non-empty "discountAmount" locks the coupon field and opens the discount
     * popup. A true status without usable data does nothing visible.
     */
    private void parse_Json_promocode(JSONObject response) {
        Log.d("response : ", response.toString());
        p.cancel();
        try {
            if (response.getBoolean("status")) {

                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");

                    if (!data.getString("discountAmount").equals("")) {

                        // The amount must be a whole-number string. A value such as "50.5" makes
                        // parseInt throw NumberFormatException, which the JSONException catch
                        // below does not handle.
                        int discountAmount = Integer.parseInt(data.getString("discountAmount"));
                        promocodeid = etCouponCode.getText().toString();

                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                       // Saving "couponCheck" is what makes set() lock the field and subtract the
                       // discount on later runs, including on later fragment instances.
                       pref.set("couponCheck", etCouponCode.getText().toString());
                       pref.commit();
                        tvApply.setEnabled(false);
                        etCouponCode.setEnabled(false);
                        tvApply.setClickable(false);
                        etCouponCode.setFocusable(false);

                        promocodePopup(discountAmount, promocodeid, total);

                    }

                }
            } else {
                // A false status shows the server's message in a popup, and the coupon field stays
                // editable.
                promocodeNoDiscountPopup(response.getString("message"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the code, the discount, the current total and the total after discount, and cannot be
     * dismissed except with OK. The discount only takes effect in the fare when OK is tapped. For
     * example, total 1050.0 and discount 100 show a final amount of 950.0.
     */
    void promocodePopup(final int discountAmount,String promocodeid,final double total){
        final Dialog ad = new Dialog(getActivity());
        ad.setContentView(R.layout.couponcodepopup);
        ad.setCancelable(false);
        TextView tvok = (TextView)ad.findViewById(R.id.ok);
        TextView tvccid = (TextView)ad.findViewById(R.id.ccid);
        TextView tvda = (TextView)ad.findViewById(R.id.da);
        TextView tvta = (TextView)ad.findViewById(R.id.ta);
        TextView tvfa = (TextView)ad.findViewById(R.id.fa);

        tvccid.setText(promocodeid);
        tvda.setText("₹ "+String.valueOf(discountAmount));
        tvta.setText("₹ "+String.valueOf(total));
        tvfa.setText("₹ "+String.valueOf(total-discountAmount));

        tvCouponDiscount.setText("₹ "+ discountAmount+"/-");

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();

                // Order matters here: FinalAmount and discount must be set before set() runs,
                // because set() subtracts discount from the fare and changeId reads
                // "FinalPayment".
                FinalAmount = total-discountAmount;
                discount = (double) discountAmount;

                // Saves "950.0" in the example. set() then recomputes from fare 900: tax 45 and
                // total 945.0, while full payment uses the stored 950.0 as its base.
                pref.set("FinalPayment",String.valueOf(FinalAmount));
                pref.commit();

                set();
            }
        });
        ad.show();
    }

    /**
     * Shows a failure message from the coupon API, dismissed with OK. No state changes.
     */
    void promocodeNoDiscountPopup(String promocodmsg){
        final Dialog ad = new Dialog(getActivity());
        ad.setContentView(R.layout.couponcode2popup);
        TextView tvok = (TextView)ad.findViewById(R.id.ok);
        TextView tvno = (TextView)ad.findViewById(R.id.tvnodiscount);

        tvno.setText(promocodmsg);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();

            }
        });
        ad.show();
    }

    /**
     * Collects the trip details from Container's static fields, the form values, idType, paymode,
     * the selected fare row and AmountToPay into a "cab" object, then posts it. The response goes
     * to parse_Json.
     */
    private void HIT_ConfirmPayment_API() {
        String url = Utils.getCompleteApiUrl(getActivity(),R.string.confirm);
        Log.v("HIT_ConfirmPayment_API",url);
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();

        try {
            json_data.put("tripType", Container.tripType);
            json_data.put("package", Container.packge);
            json_data.put("pickupdropType",Container.pickupdropType);
            json_data.put("source", Container.source);
            json_data.put("destination", Container.destination);
            json_data.put("date", Container.date);
            json_data.put("time",Container.time);
            json_data.put("day", Container.day);
            json_data.put("area1", Container.area1);
            json_data.put("area2", Container.area2);
            json_data.put("via", Container.via);
            // Empty unless a coupon was accepted in this instance.
            json_data.put("promocodeid", promocodeid);
            json_data.put("fareTableId", fareTableId);
            json_data.put("cusName", etName.getText().toString());
            json_data.put("emailId", etEmail.getText().toString());
            json_data.put("pickupaddress", Container.source);
            json_data.put("dropaddress", Container.destination);
            json_data.put("noofpassenger", etPassenger.getText().toString());
            json_data.put("idType", idType);
            json_data.put("idnumber",etNO.getText().toString());
            json_data.put("paymode", paymode);
            // Sends whichever amount the last changeId call or set() left, so the payment mode
            // chosen on screen decides this value.
            json_data.put("tripadvancetopay", AmountToPay);
            json_data.put("mobileNo",  etMobile.getText().toString());
            json_data.put("distance",  distance);
            json.put("cab", json_data);
            Log.v("result_confirm:", json.toString());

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
                        if (getActivity() == null) return;
                        parse_Json(response);

                    }


                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        p.cancel();
                        Utils.show(getActivity(), "Internet Error");
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                    }
                });


    }

    /**
     * Acts only when status is true. It stores the booking details from "data", copies the PNR,
     * email and mobile number into Container's statics for the payment step, and then starts the
     * gateway chosen by paymentGateway. A false status dismisses the loader without any message.
     */
    private void parse_Json(JSONObject response) {
        Log.d("response : ",response.toString());
        p.cancel();
        try {
            if (response.getBoolean("status")) {

                JSONObject data = response.getJSONObject("data");

                // The server's paymode replaces the locally selected one.
                paymode = data.getString("paymode");
                pnrno = data.getString("pnrno");
                cusName = data.getString("cusName");
                cusMobile = data.getString("cusMobile");
                cusEmail = data.getString("cusEmail");
                advancePayment = data.getString("advancePayment");

                Container.ORDER_ID = data.getString("pnrno");
                Container.EMAIL = data.getString("cusEmail");
                Container.MOBILE_NO = data.getString("cusMobile");

                if(paymentGateway==1)
                    ((Container) getActivity()).startPaymentWithPaytm();
                else if(paymentGateway==2)
                    ((Container) getActivity()).startPayment();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over couponList each time it is called, so it runs again after offers
     * arrive to show them. Selecting any row, including the placeholder at index 0, copies that
     * text into CouponCode.
     */
    private void couponCodeSpinner() {
        Log.v("CouponCodeList",couponList.toString());
        spinOffersZone.setAdapter(new Coupon_Adapter_Spinner(getActivity(),
                R.layout.spinner_rows, couponList));
        spinOffersZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                CouponCode = couponList.get(spinOffersZone.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Appends each offer's couponCode to couponList in server order and then rebuilds the spinner.
     * A false status shows "NO Offer Found" and leaves only the placeholder. A JSONException
     * partway through keeps the codes already added.
     */
    private void parse_Json_coupon(JSONObject response) {
        Log.d("response : ",response.toString());
        try {
            if (response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {

                    JSONObject offer = data.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("couponCode", offer.getString("couponCode"));
                    map.put("couponType", offer.getString("couponType"));
                    map.put("couponValidity", offer.getString("couponValidity"));
                    map.put("tripType", offer.getString("tripType"));
                    map.put("minAmount", offer.getString("minAmount"));
                    map.put("maxDiscount", offer.getString("maxDiscount"));
                    map.put("percentage", offer.getString("percentage"));
                    map.put("moneyType", offer.getString("moneyType"));

                    couponList.add(offer.getString("couponCode"));
                    Log.v("Table", "Source");
                }
            } else {
                Utils.show(getActivity(), "NO Offer Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        couponCodeSpinner();
        p.cancel();
    }

    /**
     * Posts with no body. On success the coupon list is filled in parse_Json_coupon. On error the
     * user sees a generic message and the list keeps only its placeholder.
     */
    private void HIT_getOffer_API() {
        String url = Utils.getCompleteApiUrl(getActivity(),R.string.offers);
        Log.v("HIT_getOffer_API",url);
        AndroidNetworking.post(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        parse_Json_coupon(response);

                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        p.cancel();
                        Utils.show(getActivity(), "Some error found");
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                    }
                });



    }


    /**
     * Renders coupon codes for the spinner. The closed spinner and each drop-down row share the
     * layout built in getCustomView.
     */
    public class Coupon_Adapter_Spinner extends ArrayAdapter<String> {
        ArrayList<String> data;

        public Coupon_Adapter_Spinner(Context context, int textViewResourceId,
                                      ArrayList<String> arraySpinner_time) {
            super(context, textViewResourceId, arraySpinner_time);
            data = arraySpinner_time;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates spinner_adapter for every call and sets category_name to the code at that
         * position in the list passed to the constructor.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.spinner_adapter, parent, false);

            TextView label = (TextView) row.findViewById(R.id.category_name);
            label.setText(data.get(position));

            return row;
        }
    }
}
