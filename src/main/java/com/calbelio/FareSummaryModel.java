/*
 * Fills a fare summary dialog for one of four trip kinds: outstation, one way, transfer and local.
 * The constructor caches the dialog's shared rows and text views. Each popUp method then hides the
 * rows that don't apply to its trip kind, writes the fare figures, and builds the
 * additional-charges and notes texts from string values in the data map. A missing key gives null,
 * which string concatenation prints as "null". No shown code makes a hidden row visible again, so
 * one model suits one trip kind per dialog.
 */
package com.calbelio;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class FareSummaryModel {
    private Dialog dialog;
    private TextView tvAdditional, tvNotes, tvTotalCost;
    private LinearLayout llDriverAllowances, llRoundTripDistance, llFixedFare, llTotalCost, llNightCharges, llFarePerKm, llFixedKm, llFixedCost;
    /**
     * Each field holds the last additional-charges text built by the matching popUp method.
     */
    private String Additional_Local, Additional_Transfer, Additional_Outstation, Additional_Oneway;
    private String Notes_Local, Notes_Transfer, Notes_Outstation, Notes_Oneway;
    /**
     * The empty map made here is replaced by the map passed to the constructor.
     */
    HashMap<String, String> data = new HashMap<>();


    /**
     * The dialog must already have its content view, because every shared view is looked up once
     * here; otherwise these fields are null and the popUp calls fail on them.
     */
    public FareSummaryModel(Dialog dialog, HashMap<String, String> data) {
        this.dialog = dialog;
        this.data = data;
        tvAdditional = (TextView) dialog.findViewById(R.id.ac);
        tvNotes = (TextView) dialog.findViewById(R.id.notes);
        tvTotalCost = (TextView) dialog.findViewById(R.id.totalcost);
        llDriverAllowances = (LinearLayout) dialog.findViewById(R.id.ll_driver_charge);
        llRoundTripDistance = (LinearLayout) dialog.findViewById(R.id.ll_round_trip_distance);
        llFixedFare = (LinearLayout) dialog.findViewById(R.id.ll_fixed_fare);
        llTotalCost = (LinearLayout) dialog.findViewById(R.id.ll_total_cost);
        llNightCharges = (LinearLayout) dialog.findViewById(R.id.ll_night_charges);
        llFarePerKm = (LinearLayout) dialog.findViewById(R.id.ll_fare_km);
        llFixedKm = (LinearLayout) dialog.findViewById(R.id.ll_fixed_km);
        llFixedCost = (LinearLayout) dialog.findViewById(R.id.ll_fixed_cost);

    }

    //this is for Outstation
    public void popUpOutstation() {
        // These views are looked up on each call because only this trip kind fills them.
        TextView tvRoundTripDistance = (TextView) dialog.findViewById(R.id.roundtripdistance);
        TextView tvfarePerKm = (TextView) dialog.findViewById(R.id.fpk);
        TextView tvDriverAllowances = (TextView) dialog.findViewById(R.id.drivercharge);
        TextView tvNightCharges = (TextView) dialog.findViewById(R.id.nightcharges);
        //invisible gone
        llFixedFare.setVisibility(View.GONE);
        llFixedKm.setVisibility(View.GONE);
        llFixedCost.setVisibility(View.GONE);

        // In the driver allowance below, driverCharge "300" with Container.day "3" gives "₹ 900".
        // An empty charge shows only the rupee sign and a space. A missing key or a non-numeric
        // charge or day throws before any later text is set.
        tvRoundTripDistance.setText(data.get("estimatedKm") + " Kms");
        // driver allowance is charged per day of the trip
        if (!data.get("driverCharge").isEmpty())
            tvDriverAllowances.setText("\u20B9 " + String.valueOf(Integer.parseInt(data.get("driverCharge")) * Integer.parseInt(Container.day)));
        else
            tvDriverAllowances.setText("\u20B9 " + data.get("driverCharge"));
        tvfarePerKm.setText("\u20B9 " + data.get("farePerKm"));
        tvNightCharges.setText("\u20B9 " + data.get("nightCharge"));
        tvTotalCost.setText("\u20B9 " + data.get("estimatedFare"));

        // The extra-km rate is the same farePerKm value shown in the fare-per-km row.
        Additional_Outstation = "After " + data.get("minKm") + " KM Extra charges Rs. " + data.get("farePerKm") + " Per km.\n"
                + "State Tax on actual basis whenever enter new state.\nAny tax and parking charges on actual basis.\nService tax @"
                + data.get("serviceTax") + "%";

        tvAdditional.setText(Additional_Outstation);

        // These notes quote the raw per-day driverCharge, not the value multiplied by the trip
        // days that the allowance row shows.
        Notes_Outstation = "One day means one Calendar day(12 midnight to 12 midnight).\nMinimum KM Chargeable per day is " + data.get("minKm") +
                " KMs (Average Charges per day During The Trip).\nKilometers and Hours will be calculated from the pick up Location.\n" +
                "Night Charges Per Night:- " + data.get("nightCharge") + "/Night(From " + data.get("startTime") + " to " + data.get("endTime") + ").\n"
                + "Driver Allowance Per Day :- " + data.get("driverCharge") + "/Day.\n"
                + "For cancellation charges please read our Cancellation policy.";

        tvNotes.setText(Notes_Outstation);

    }

    //this is for one way
    public void popUpOneway() {
        TextView tvFixedfare = (TextView) dialog.findViewById(R.id.fixedfare);
        TextView tvFixedKm = (TextView) dialog.findViewById(R.id.fk);

        // Only the fixed fare, fixed km and total rows stay visible for one way.
        llDriverAllowances.setVisibility(View.GONE);
        llRoundTripDistance.setVisibility(View.GONE);
        llNightCharges.setVisibility(View.GONE);
        llFarePerKm.setVisibility(View.GONE);
        llFixedCost.setVisibility(View.GONE);

        // The fixed fare and the total both come from estimatedFare, so the two rows always match.
        tvFixedfare.setText("\u20B9 " + data.get("estimatedFare"));
        tvFixedKm.setText(data.get("minKm") + " Kms");
        tvTotalCost.setText("\u20B9 " + data.get("estimatedFare"));

        // The waiting charge uses perHourCharge, and the free period uses minHours.
        Additional_Oneway = "After " + data.get("minKm") + " KM Extra charges Rs. " + data.get("farePerKm") + " Per km.\n" +
                "Extra waiting Time charges Rs " + data.get("perHourCharge") +
                " Per Hr After " + data.get("minHours") + " Minutes.\n" +
                "State Tax on actual basis whenever enter new state.\nAny tax and parking charges on actual basis.\nService tax @"
                + data.get("serviceTax") + "%";

        tvAdditional.setText(Additional_Oneway);

        // The waitingTime value is inserted as given, with no unit added.
        Notes_Oneway = "One day means one Calendar day(12 midnight to 12 midnight).\nKilometers and Hours will be calculated from the pick up Location.\n" +
                "Night Charges Per Night:- " + data.get("nightCharge") + "/Night(From "
                + data.get("startTime") + " to " + data.get("endTime") + ").\nRoute will be fixed for each One Way.\n"
                + "Extra Pickup/Drop is chargeable at Rs 500 per Point.\n"
                + "Extra Pickup/Drop point must be in certain limit.\nWaiting Time "
                + data.get("waitingTime") + ".\nFor cancellation charges please read our Cancellation policy.";

        tvNotes.setText(Notes_Oneway);

    }

    //this is for transfer
    public void popUpTransfer() {
        TextView tvFixedfare = (TextView) dialog.findViewById(R.id.fixedfare);
        TextView tvFixedKm = (TextView) dialog.findViewById(R.id.fk);

        // Transfer hides the same rows as one way, so both show fixed fare, fixed km and total.
        llDriverAllowances.setVisibility(View.GONE);
        llRoundTripDistance.setVisibility(View.GONE);
        llNightCharges.setVisibility(View.GONE);
        llFarePerKm.setVisibility(View.GONE);
        llFixedCost.setVisibility(View.GONE);

        tvFixedfare.setText("\u20B9 " + data.get("estimatedFare"));
        tvFixedKm.setText(data.get("minKm") + " Kms");
        tvTotalCost.setText("\u20B9 " + data.get("estimatedFare"));

        // The waiting rate comes from perHourCharge, as for one way.
        Additional_Transfer = "After " + data.get("minKm") + " KM Extra charges Rs. " + data.get("farePerKm") + " Per km." +
                "Extra waiting Time charges Rs " + data.get("perHourCharge") + " Per Hr After " + data.get("minHours") + " Minutes.\n" +
                "State Tax on actual basis whenever enter new state.\nAny Toll Tax and Airport Parking, Other Parking Charges on actual basis .\n" +
                "Service tax @" + data.get("serviceTax") + "%";

        tvAdditional.setText(Additional_Transfer);

        Notes_Transfer = "One day means one Calendar day(12 midnight to 12 midnight).\n"
                + "Kilometers and Hours will be calculated from the pick up Location.\n" +
                "Night Charges Per Night:- " + data.get("nightCharge") + "/Night(From " + data.get("startTime") + " to " + data.get("endTime") + ").\n"
                + "For cancellation charges please read our Cancellation policy.\nRoute will be fixed for each transfer.\n"
                + "Waiting Time " + data.get("waitingTime");

        tvNotes.setText(Notes_Transfer);

    }

    //this is for local
    public void popUpLocal() {
        // The fixed cost text view and its label exist only in the local layout rows, so they are
        // looked up here.
        TextView tvFixedCost = (TextView) dialog.findViewById(R.id.fc);
        TextView tvNightCharges = (TextView) dialog.findViewById(R.id.nightcharges);
        TextView tvFixedLabel = (TextView) dialog.findViewById(R.id.fixedlabel);

        // Local keeps the fixed cost, night charges and total rows.
        llDriverAllowances.setVisibility(View.GONE);
        llRoundTripDistance.setVisibility(View.GONE);
        llFixedFare.setVisibility(View.GONE);
        llFarePerKm.setVisibility(View.GONE);
        llFixedKm.setVisibility(View.GONE);

        // The package name from Container goes into the label, e.g. "Fixed Cost (" + packge + ")".
        tvFixedLabel.setText("Fixed Cost (" + Container.packge + ")");
        // The fixed cost shows fixedFare, which is a separate key from the estimatedFare shown as
        // the total.
        tvFixedCost.setText("\u20B9 " + data.get("fixedFare"));
        tvNightCharges.setText("\u20B9 " + data.get("nightCharge"));
        tvTotalCost.setText("\u20B9 " + data.get("estimatedFare"));

        // Unlike transfer and one way, local reads its waiting rate from the waitingTimeCharge
        // key.
        Additional_Local = "After " + data.get("minKm") + " KM Extra charges Rs. " + data.get("farePerKm") + " Per km." +
                "Extra waiting Time charges Rs " + data.get("waitingTimeCharge") + " Per Hr After " + data.get("minHours") + " Minutes.\n" +
                "State Tax on actual basis whenever enter new state.\nAny Toll Tax and Airport Parking, Other Parking Charges on actual basis .\n" +
                "Service tax @" + data.get("serviceTax") + "%";

        tvAdditional.setText(Additional_Local);

        // The notes open with the same Container.packge value that the fixed cost label shows.
        Notes_Transfer = "Basic Fare includes " + Container.packge + ".\nOne day means one Calendar day(12 midnight to 12 midnight).\n"
                + "Kilometers and Hours will be calculated from the pick up Location.\nNight Charges Per Night:- "
                + data.get("nightCharge") + "/Night(From " + data.get("startTime") + " to " + data.get("endTime") + ").\n"
                + "For cancellation charges please read our Cancellation policy.";

        tvNotes.setText(Notes_Transfer);
    }
}
