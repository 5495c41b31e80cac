/*
 * Drives the signed-in Container through its booking screens against the backend: local,
 * outstation, one-way and transfer searches, the result list, the checkout it opens, the home tabs
 * and the side menu. Each test starts from signedIn and acts through the helpers of
 * BackendTestBase. It waits with await wherever a list or spinner is filled by a backend answer,
 * since those arrive on other threads. Results are read from fresh row views built by the list
 * adapter. Trip choices the screens hand on are checked through Container's static fields such as
 * packge, via, tripType and pickupdropType.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calbelio.Fragments.Modules.Checkout;
import com.calbelio.Fragments.Modules.LocalCab;
import com.calbelio.Fragments.Modules.MyRides.SearcchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calbelio.Fragments.Modules.BookAnEvent;
import com.calbelio.Fragments.Modules.ChangePassword;
import com.calbelio.Fragments.Modules.Feedback_System;
import com.calbelio.Fragments.Modules.MyRides.MyRides;
import com.calbelio.Fragments.Modules.Offerszone;
import com.calbelio.Fragments.Modules.OnewayCab;
import com.calbelio.Fragments.Modules.OutstationCab;
import com.calbelio.Fragments.Modules.PayNow;
import com.calbelio.Fragments.Modules.TransferCab;
import com.calbelio.Main.QueryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookingJobsTest extends BackendTestBase {

    /** The searched cabs for a local 4-hour package from Jaipur. */
    private Container searchLocal() {
        // Local cab is the first screen after signing in, so no tab is clicked.
        Container container = signedIn();
        assertTrue(shown(container) instanceof LocalCab);
        View root = screen(container);
        pick((AutoCompleteTextView) root.findViewById(R.id.auto), "Jaipur");
        select((Spinner) root.findViewById(R.id.spinner1), "4Hr/40Kms");
        // Search replaces LocalCab with the result screen at once, but the cabs come later from
        // the backend, hence the wait below.
        click(root, R.id.search);
        assertTrue(shown(container) instanceof SearcchResult);
        ListView list = screen(container).findViewById(R.id.listview);
        // The adapter may still be null until the answer is applied, so the condition checks it
        // before counting the three cabs.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return container;
    }

    private View row(Container container, int position) {
        ListView list = screen(container).findViewById(R.id.listview);
        // A null convertView makes the adapter build a new row each call, so the view shows that
        // position's current data without being attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void localSearchShowsTheCabsOfThePackage() {
        Container container = searchLocal();
        assertEquals("SEARCHED CABS", container.tvHeading.getText().toString());
        // Row 1 is the sedan; the booking test below books this same row.
        View sedan = row(container, 1);
        assertEquals("Dzire Sedan", text(sedan, R.id.categro));
        assertEquals("\u20B9 1000/-", text(sedan, R.id.tv_price));
        assertEquals("4", text(sedan, R.id.segment));
        assertEquals(View.GONE, row(container, 0).findViewById(R.id.llbag).getVisibility());
    }

    @Test
    public void bookingACabOpensCheckoutWithItsFares() {
        Container container = searchLocal();
        row(container, 1).findViewById(R.id.booknow).performClick();
        // idle lets the fragment transaction to Checkout complete before it is checked.
        idle();
        assertTrue(shown(container) instanceof Checkout);
        View root = screen(container);
        assertEquals(View.VISIBLE, container.tvChangeCabs.getVisibility());
        // Checkout adds 5% tax to the 1000 fare from the search: 1000 + 50 = 1050.
        assertEquals("\u20B9 1000.0/-", text(root, R.id.estimate));
        assertEquals("\u20B9 1050.0/-", text(root, R.id.tripfare));
        // Change Cabs is shown only while Checkout is on screen; going back to the results hides
        // it again.
        container.tvChangeCabs.performClick();
        idle();
        assertTrue(shown(container) instanceof SearcchResult);
        assertEquals(View.GONE, container.tvChangeCabs.getVisibility());
    }

    @Test
    public void homeTabsAndMenuRowsOpenTheirScreens() {
        Container container = signedIn();
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        // Tab 3 is skipped because it starts the Search activity instead of swapping a fragment;
        // the one-way test below covers it.
        Class<?>[] screens = {LocalCab.class, OutstationCab.class, null, TransferCab.class};
        for (int i = 0; i < 4; i++) {
            if (screens[i] == null) continue;
            // The tabs sit outside the fragment area, so they are found from the window's decor
            // view.
            click(container.getWindow().getDecorView(), tabs[i]);
            assertEquals(screens[i], shown(container).getClass());
            for (int t = 0; t < 4; t++) {
                // Only the tab just clicked may carry tab_selected, and every other tab must show
                // tab_normal. A colour left over from an earlier tab therefore fails here.
                int color = ((ColorDrawable) container.findViewById(tabs[t]).getBackground()).getColor();
                assertEquals(container.getResources().getColor(t == i ? R.color.tab_selected : R.color.tab_normal), color);
            }
        }
        // Rows and classes are paired by index; each row opens its fragment in container_body.
        String[] rows = {"My Rides", "Offers Zone", "Pay Now", "Book An Event", "Feedback", "Support", "Change Password"};
        Class<?>[] opened = {MyRides.class, Offerszone.class, PayNow.class, BookAnEvent.class, Feedback_System.class,
                Support.class, ChangePassword.class};
        for (int i = 0; i < rows.length; i++) {
            menu(container, rows[i]);
            assertEquals(opened[i], shown(container).getClass());
        }
        ListView list = container.findViewById(R.id.side_list);
        // Only the Offers Zone row shows its nw marker; every other row must keep it gone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean offers = text(row, R.id.side_text).equals("Offers Zone");
            assertEquals(offers ? View.VISIBLE : View.GONE, row.findViewById(R.id.nw).getVisibility());
        }
        // Booking Query starts QueryActivity as a new activity rather than replacing the fragment.
        menu(container, "Booking Query");
        assertEquals(QueryActivity.class.getName(), nextStarted(container).getComponent().getClassName());
        // The customer-support area of Container opens the same Support fragment as the menu row.
        container.rlCustomerSupport.performClick();
        idle();
        assertEquals(Support.class, shown(container).getClass());
    }

    @Test
    public void localSearchNeedsAPickedCity() {
        Container container = signedIn();
        click(screen(container), R.id.search);
        assertEquals("Please Pick a city!", toast());
        assertTrue(shown(container) instanceof LocalCab);
        // The package count taken before leaving is compared after coming back with Back.
        // Rebuilding LocalCab must therefore neither add the packages a second time nor lose them.
        int packages = ((Spinner) screen(container).findViewById(R.id.spinner1)).getAdapter().getCount();
        menu(container, "Support");
        container.onBackPressed();
        idle();
        assertTrue(shown(container) instanceof LocalCab);
        assertEquals(packages, ((Spinner) screen(container).findViewById(R.id.spinner1)).getAdapter().getCount());
    }

    @Test
    public void todayTakesANoonPickupAndStaysPickableAfterAWhile() throws InterruptedException {
        // Moving the local clock to 8 o'clock makes 12:30 always later today, whatever the real
        // hour.
        atLocalHour(8);
        Container container = signedIn();
        // Tab 3 opens another activity, so only the three tabs with an in-place time picker are
        // checked.
        for (int tab : new int[]{R.id.tab1, R.id.tab2, R.id.tab4}) {
            click(container.getWindow().getDecorView(), tab);
            View root = screen(container);
            click(root, R.id.ll_picktime);
            // The fragment is cast to the listener and called directly, the way the dialog would
            // report a chosen time.
            android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment)
                    container.getSupportFragmentManager().findFragmentByTag("timePicker");
            ((android.app.TimePickerDialog.OnTimeSetListener) picker).onTimeSet(null, 12, 30);
            picker.dismiss();
            idle();
            assertEquals("12:30 PM", text(root, R.id.tv_picktime));
            // A pause of over a second lets the clock move on after the time was set. Choosing
            // today's date again must then recheck 12:30 against the new now and keep it.
            Thread.sleep(1100);
            // Read after atLocalHour, so today is the date in the shifted zone.
            Calendar today = Calendar.getInstance();
            click(root, R.id.ll_traveldate);
            org.robolectric.Shadows.shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                    .onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            assertEquals("12:30 PM", text(root, R.id.tv_picktime));
        }
    }

    @Test
    public void timePickerTakesOnlyLaterTimesBefore10PmForToday() {
        Container container = signedIn();
        View root = screen(container);
        click(root, R.id.ll_picktime);
        LocalCab.TimePickerFragment picker = (LocalCab.TimePickerFragment)
                container.getSupportFragmentManager().findFragmentByTag("timePicker");
        String before = text(root, R.id.tv_picktime);
        // Midnight of today is never later than now, so it is refused.
        picker.onTimeSet(null, 0, 0);
        assertEquals("Please select future time", toast());
        Calendar now = Calendar.getInstance();
        // At exactly 23:59 that time is not in the future, so the expected message switches. At
        // any other time 23:59 is later but still refused, with the travel-date message.
        boolean late = now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59;
        picker.onTimeSet(null, 23, 59);
        assertEquals(late ? "Please select future time" : "Please Change Travel Date.", toast());
        // Neither refused time may change the shown pick-up time.
        assertEquals(before, text(root, R.id.tv_picktime));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(root, R.id.ll_traveldate);
        org.robolectric.Shadows.shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("MMM dd yyyy").format(tomorrow.getTime()), text(root, R.id.tv_travelDate));
        // With tomorrow chosen, a late time such as 23:15 is kept and shown in 12-hour form.
        picker.onTimeSet(null, 23, 15);
        assertEquals("11:15 PM", text(root, R.id.tv_picktime));
    }

    @Test
    public void outstationRefusesAPastDateAndAnEmptyDrop() {
        Container container = signedIn();
        click(container.getWindow().getDecorView(), R.id.tab2);
        View root = screen(container);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(root, R.id.ll_traveldate);
        org.robolectric.Shadows.shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals("Can't select past date for travel", toast());
        // The refused date leaves the field on today's date as formatted when the screen opened.
        assertEquals(new SimpleDateFormat("MMM dd yyyy").format(new Date()), text(root, R.id.tv_travelDate));
        // Only the pick-up city is typed, so the search is left with an empty drop-off.
        type(root, R.id.auto, "Delhi");
        click(root, R.id.serch);
        assertEquals("please choose a Drop-off city name", toast());
        assertTrue(shown(container) instanceof OutstationCab);
    }

    @Test
    public void outstationMulticityJoinsTheAddedDropsAndChargesTheDriverPerDay() {
        Container container = signedIn();
        click(container.getWindow().getDecorView(), R.id.tab2);
        View root = screen(container);
        // Round trip reveals the plus button, which adds drop rows to ll_plus.
        click(root, R.id.ll_round_trip);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_plus).getVisibility());
        click(root, R.id.rl_plus);
        click(root, R.id.rl_plus);
        android.view.ViewGroup drops = root.findViewById(R.id.ll_plus);
        type(drops.getChildAt(0), R.id.etdes, "Mumbai");
        type(drops.getChildAt(1), R.id.etdes, "Jaipur");
        // Removing the first row drops Mumbai, so only Jaipur is left as the added stop.
        click(drops.getChildAt(0), R.id.rlMinus);
        assertEquals(1, drops.getChildCount());
        type(root, R.id.auto, "Delhi");
        type(root, R.id.etdes, "Agra");
        // spinner3 holds the number of days; the summary dialog later shows the driver charge for
        // these two days.
        select((Spinner) root.findViewById(R.id.spinner3), "2");
        click(root, R.id.serch);
        // Statics set by the search: the added drop becomes via, and a round trip with extra stops
        // goes out as the multicity package.
        assertEquals("Jaipur", Container.via);
        assertEquals("multicity", Container.packge);
        ListView list = screen(container).findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Delhi-Agra-Jaipur-Delhi is 753 km: 753 x 11 + 2 days x 300 for the sedan
        View sedan = row(container, 1);
        assertEquals("₹ 8883/-", text(sedan, R.id.tv_price));
        // The summary link opens a dialog that lists the parts of the fare.
        sedan.findViewById(R.id.tv_summary).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("₹ 600", ((TextView) summary.findViewById(R.id.drivercharge)).getText().toString());
        assertEquals("753 Kms", ((TextView) summary.findViewById(R.id.roundtripdistance)).getText().toString());
    }

    @Test
    public void onewaySearchRunsInTheSearchScreenAndReturnsToContainer() {
        Container container = signedIn();
        // Tab 3 leaves Container and starts Search with an intent, which is read back and used to
        // build that activity.
        click(container.getWindow().getDecorView(), R.id.tab3);
        Intent next = nextStarted(container);
        assertEquals(Search.class.getName(), next.getComponent().getClassName());
        Search search = Robolectric.buildActivity(Search.class, next).setup().get();
        idle();
        // Search hosts the one-way form in search_container.
        Fragment oneway = search.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertTrue(oneway instanceof OnewayCab);
        View root = oneway.getView();
        click(root, R.id.search);
        assertEquals("Please Pick a city!", toast());
        pick((AutoCompleteTextView) root.findViewById(R.id.auto), "Delhi");
        Spinner drops = root.findViewById(R.id.spinner1);
        // The drop spinner fills only after the pick-up city is chosen and the backend answers
        // with its three drops.
        await(() -> drops.getAdapter() != null && drops.getAdapter().getCount() == 3);
        select(drops, "Meerut");
        click(root, R.id.search);
        Intent results = nextStarted(search);
        // Results go back to Container through a new intent, with the trip type left in the static
        // tripType.
        assertEquals(Container.class.getName(), results.getComponent().getClassName());
        assertEquals("oneway", Container.tripType);
        // Built from that intent, Container opens straight on the result list instead of LocalCab.
        Container shown = Robolectric.buildActivity(Container.class, results).setup().get();
        idle();
        assertTrue(shown(shown) instanceof SearcchResult);
        ListView list = screen(shown).findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("₹ 1080/-", text(row(shown, 1), R.id.tv_price));

        // A Search built without an intent and left with Back starts Container and finishes
        // itself.
        Search again = Robolectric.buildActivity(Search.class).setup().get();
        again.onBackPressed();
        assertEquals(Container.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void transferFillsTheDropListForThePlaceKindAndNeedsADrop() {
        Container container = signedIn();
        click(container.getWindow().getDecorView(), R.id.tab4);
        View root = screen(container);
        // Railway plus drop-off relabels the pick-up field and the drop chooser.
        click(root, R.id.ll_railway);
        click(root, R.id.ll_drop_off);
        assertEquals("Select Pick-Up City ", text(root, R.id.pick_up_city));
        assertEquals("Select Drop Railway Station ", text(root, R.id.changeName));
        click(root, R.id.serch);
        // The search is refused while no pick-up city has been chosen.
        assertEquals("please choose a Select city name", toast());
        pick((AutoCompleteTextView) root.findViewById(R.id.auto), "Delhi");
        Spinner drops = root.findViewById(R.id.spinner2);
        // The answer for Delhi fills spinner2 with two railway stations.
        await(() -> drops.getAdapter() != null && drops.getAdapter().getCount() == 2);
        select(drops, "Hazrat Nizamuddin");
        click(root, R.id.serch);
        // The place kind and the direction are passed on through Container's statics.
        assertEquals("railway", Container.packge);
        assertEquals("dropoff", Container.pickupdropType);
        ListView list = screen(container).findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // 8 km, below the sedan's 10 km minimum at 16 a km
        assertEquals("₹ 160/-", text(row(container, 1), R.id.tv_price));
    }
}
