/*
 * Checks with Robolectric how FareSummaryModel fills the fare_summary_popup dialog for the
 * outstation, one-way, transfer and local trip types. Each test sets the static Container fields
 * it needs, builds a model through model(), calls one popUp method, and then reads TextView texts
 * and row visibilities back from the dialog. The fare values all come from one map, filled once
 * for each test instance, and a test may change an entry before it builds another model.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FareSummaryModelTest {

    /**
     * One dialog serves the whole test, and model() replaces its content each time, so the views
     * read after a popUp call belong to the latest model.
     */
    private final Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
    private final HashMap<String, String> row = new HashMap<>();

    {
        // The fares are held as strings, which is the form the model takes them in; for example,
        // driverCharge 300 over Container.day "3" should show as 900 in the outstation test.
        String[][] values = {{"estimatedKm", "560"}, {"driverCharge", "300"}, {"farePerKm", "11"}, {"nightCharge", "200"},
                {"estimatedFare", "6760"}, {"minKm", "250"}, {"serviceTax", "5"}, {"fixedFare", "1000"},
                {"perHourCharge", "120"}, {"minHours", "30"}, {"waitingTimeCharge", "90"}, {"startTime", "10:00 PM"},
                {"endTime", "06:00 AM"}, {"waitingTime", "45 Min"}};
        for (String[] v : values) row.put(v[0], v[1]);
    }

    private FareSummaryModel model() {
        // Inflating the layout again before each model gives it fresh views, so a second popUp
        // call in the same test is not checked against rows left showing or hidden by the first.
        dialog.setContentView(R.layout.fare_summary_popup);
        return new FareSummaryModel(dialog, row);
    }

    /**
     * This throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * current layout has no view with that id.
     */
    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Hidden rows must be GONE, not INVISIBLE, so they take no space in the popup.
     */
    private void assertShown(int[] shown, int[] hidden) {
        for (int id : shown) assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
    }

    @Test
    public void outstationChargesTheDriverForEachDay() {
        // Three days times the driverCharge of 300 gives the 900 asserted below.
        Container.day = "3";
        model().popUpOutstation();
        assertEquals("\u20B9 900", text(R.id.drivercharge));
        assertEquals("560 Kms", text(R.id.roundtripdistance));
        assertTrue(text(R.id.notes).contains("Night Charges Per Night:- 200/Night"));
        assertShown(new int[]{R.id.ll_driver_charge, R.id.ll_fare_km, R.id.ll_night_charges},
                new int[]{R.id.ll_fixed_fare, R.id.ll_fixed_km, R.id.ll_fixed_cost});
        // An empty driverCharge must still show the rupee sign with nothing after it, rather than
        // a number or an exception from the multiplication.
        row.put("driverCharge", "");
        model().popUpOutstation();
        assertEquals("\u20B9 ", text(R.id.drivercharge));
    }

    @Test
    public void onewayAndTransferShowTheFixedFareWithTheirOwnTerms() {
        // One way shows estimatedFare 6760 as its fixed fare and hides the per-km, driver and
        // distance rows.
        model().popUpOneway();
        assertEquals("\u20B9 6760", text(R.id.fixedfare));
        assertShown(new int[]{R.id.ll_fixed_fare, R.id.ll_fixed_km},
                new int[]{R.id.ll_driver_charge, R.id.ll_round_trip_distance, R.id.ll_night_charges, R.id.ll_fare_km, R.id.ll_fixed_cost});
        assertTrue(text(R.id.notes).contains("Route will be fixed for each One Way."));
        assertTrue(text(R.id.notes).contains("Night Charges Per Night:- 200/Night"));
        // Transfer reuses the same dialog, so its terms replace the one-way note, and the ac text
        // is built from perHourCharge 120 and minHours 30.
        model().popUpTransfer();
        assertTrue(text(R.id.notes).contains("Route will be fixed for each transfer."));
        assertTrue(text(R.id.notes).contains("Night Charges Per Night:- 200/Night"));
        assertTrue(text(R.id.ac).contains("Rs 120 Per Hr After 30 Minutes"));
    }

    @Test
    public void localNamesThePackageAndUsesTheWaitingCharge() {
        // The package name goes into the fixed-cost label, the cost shown is fixedFare 1000, and
        // ac uses waitingTimeCharge 90 rather than perHourCharge 120.
        Container.packge = "4Hr/40Kms";
        model().popUpLocal();
        assertEquals("Fixed Cost (4Hr/40Kms)", text(R.id.fixedlabel));
        assertEquals("\u20B9 1000", text(R.id.fc));
        assertTrue(text(R.id.ac).contains("Rs 90 Per Hr"));
        assertTrue(text(R.id.notes).contains("Night Charges Per Night:- 200/Night"));
        assertShown(new int[]{R.id.ll_fixed_cost, R.id.ll_night_charges},
                new int[]{R.id.ll_driver_charge, R.id.ll_round_trip_distance, R.id.ll_fixed_fare, R.id.ll_fare_km, R.id.ll_fixed_km});
    }
}
