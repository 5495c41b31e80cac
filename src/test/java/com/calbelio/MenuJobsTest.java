/*
 * Runs the signed-in Container's menu screens against the backend set up by BackendTestBase:
 * rides, offers, paying with and without a PNR, events, feedback, support, the booking query
 * activity, and screens left before their answer arrives. Each test opens a screen by its menu
 * title and drives its views. It then waits for list rows or toasts that arrive later, and checks
 * both what the screen shows and what the backend recorded in its ratings, payments, events and
 * queries lists. Several tests also require that personal details typed into a form never appear
 * in a request URL or a log message.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.Fragments.Modules.BookAnEvent;
import com.calbelio.Fragments.Modules.Feedback_System;
import com.calbelio.Fragments.Modules.LocalCab;
import com.calbelio.Fragments.Modules.MakePayment;
import com.calbelio.Fragments.Modules.PayNow;
import com.calbelio.Fragments.Modules.PayWithoutPnr;
import com.calbelio.Main.QueryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MenuJobsTest extends BackendTestBase {

    /**
     * Screens name their ListView either listview or ll; this tries listview first and falls back
     * to ll, so it returns null only when neither id is in the tree.
     */
    private static ListView list(View root) {
        ListView list = root.findViewById(R.id.listview);
        return list != null ? list : root.findViewById(R.id.ll);
    }

    /**
     * Waits for an adapter whose count is exactly the expected number, because the rows come later
     * than the screen, and an adapter that was set earlier may still be empty or partly filled.
     */
    private static void awaitRows(ListView list, int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /**
     * The pad is first laid out at 300 by 150 so that it has a size, and then it gets one down,
     * move and up stroke inside those bounds, 20 ms apart.
     */
    private static void sign(View pad) {
        pad.layout(0, 0, 300, 150);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 100, 0));
    }

    /**
     * Fills every field that the form checks with a valid value and picks the other-gateway
     * option, which leaves the form ready to submit.
     */
    private static void fillPayWithoutPnr(View form) {
        fill(form, "n=Asha Rao", "m=9876543210", "c=Jaipur", "sa=12 Park Street", "st=Rajasthan", "a=500");
        form.findViewById(R.id.radio_btn_other).performClick();
    }

    @Test
    public void myRidesListsCompletedRidesAndSwitchesTabs() {
        Container container = signedIn();
        menu(container, "My Rides");
        View rides = container.findViewById(R.id.c);
        awaitRows(list(rides), 1);
        assertEquals("CB0003", text(list(rides).getAdapter().getView(0, null, list(rides)), R.id.pn));
        // Switching to the completed tab replaces the list under c, so the list is looked up again
        // rather than reused.
        click(container.findViewById(R.id.container_body), R.id.ll_com);
        ListView completed = list(container.findViewById(R.id.c));
        awaitRows(completed, 2);
        View latest = completed.getAdapter().getView(0, null, completed);
        assertEquals("CB0002", text(latest, R.id.pn));
        assertEquals("Suresh Singh", text(latest, R.id.dn));
        assertEquals(container.getResources().getColor(R.color.white),
                ((TextView) container.findViewById(R.id.tv_local)).getCurrentTextColor());
    }

    @Test
    public void offersShowRupeeOrPercentageAndCopyTheCode() {
        Container container = signedIn();
        menu(container, "Offers Zone");
        // Row 0 is a percentage offer and row 1 a rupee offer; each kind fills different views, d
        // and ma for the first and tv_rupee for the second.
        ListView offers = list(screen(container));
        awaitRows(offers, 3);
        View percent = offers.getAdapter().getView(0, null, offers);
        assertEquals("10%", text(percent, R.id.d));
        assertEquals("\u20B9 500/-", text(percent, R.id.ma));
        View rupee = offers.getAdapter().getView(1, null, offers);
        assertEquals("\u20B9 150/-", text(rupee, R.id.tv_rupee));
        rupee.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) container.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TRIP150", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Coupon code Copied.", toast());
    }

    @Test
    public void payWithAPnrPaysAClearBookingThroughTheChosenGateway() {
        Container container = signedIn();
        menu(container, "Pay Now");
        type(screen(container), R.id.et_email_mobile, "CB0001");
        click(screen(container), R.id.submit);
        // A PNR with a clear booking goes straight to MakePayment, unlike CB0003 in the next test,
        // which stays on PayNow.
        assertTrue(shown(container) instanceof MakePayment);
        ListView booking = list(screen(container));
        awaitRows(booking, 1);
        View row = booking.getAdapter().getView(0, null, booking);
        assertEquals("\u20B9 3150", text(row, R.id.ta));
        row.findViewById(R.id.book).performClick();
        // PaymentGateway.pay answers unpaid unless a test calls setPaidForTest, so the not-paid
        // toast is the expected result for both gateways.
        assertEquals("Payment gateway: order CB0001, \u20B9 3150 not paid", toast());
        booking.getAdapter().getView(0, null, booking); // the list binds its row again
        // The same row view is clicked again with Paytm chosen, so the gateway named in the toast
        // must be read when book is clicked, not when the row was first bound.
        row.findViewById(R.id.radio_btn_paytm).performClick();
        row.findViewById(R.id.book).performClick();
        assertEquals("Paytm: order CB0001, \u20B9 3150 not paid", toast());
        // Back from another screen shows the paid row's booking again.
        menu(container, "Support");
        container.onBackPressed();
        idle();
        assertTrue(shown(container) instanceof MakePayment);
        ListView again = list(screen(container));
        awaitRows(again, 1);
        assertEquals("CB0001", text(again.getAdapter().getView(0, null, again), R.id.pnr));
    }

    @Test
    public void payWithAPnrOfAPendingBookingShowsItsCommentAndGoesBack() {
        Container container = signedIn();
        menu(container, "Pay Now");
        type(screen(container), R.id.et_email_mobile, "CB0003");
        click(screen(container), R.id.submit);
        awaitToast("Payment opens once a driver is assigned to CB0003");
        idle();
        assertTrue(shown(container) instanceof PayNow);
    }

    @Test
    public void payWithoutPnrChecksTheFormThenPaysTheNewOrder() {
        Container container = signedIn();
        menu(container, "Pay Now");
        click(screen(container), R.id.llwp);
        assertTrue(shown(container) instanceof PayWithoutPnr);
        View form = screen(container);
        // Each step types only its new field and then submits, so every earlier field stays
        // filled; the message must be the first check that fails, which pins down the order of the
        // checks. A five-digit mobile such as 98765 fails as not valid, and the ten-digit
        // 9876543210 passes.
        checkInOrder(form, R.id.search, new String[][]{
                {"", "Please Enter Your Name"},
                {"n=Asha Rao", "Please Enter Your Mobile No"},
                {"m=98765", "Please Enter Your Valid Mobile No"},
                {"m=9876543210", "Please Enter City name"},
                {"c=Jaipur", "Please Enter Street Address!"},
                {"sa=12 Park Street", "Please Enter State Name!"},
                {"st=Rajasthan", "Please Enter Amount!"},
                {"a=500", "Please Choose Payment Option"},
        });
        form.findViewById(R.id.radio_btn_other).performClick();
        click(form, R.id.search);
        await(() -> toast().startsWith("Payment gateway"));
        // The order number is made by the backend, so the expected toast is built from the
        // recorded payment instead of a fixed value.
        Map<String, String> order = backend.payments.get(0);
        assertEquals("Payment gateway: order " + order.get("orderno") + ", \u20B9 500 not paid", toast());
        assertEquals("Jaipur", order.get("cityname"));
        assertFalse(ShadowToast.showedToast("Not available yet"));
        // Name and street must stay out of every request URL and every log message, while the
        // city, checked above, still reaches the backend.
        assertNotInAnyUrl("Asha");
        assertNotInAnyUrl("Park");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("Park"));
    }

    @Test
    public void bookAnEventChecksTheFormAndGoesHome() {
        // Fixing the local hour at noon makes the default pick time read 12:xx PM, which exercises
        // the noon case of the 12-hour format.
        atLocalHour(12);
        Container container = signedIn();
        menu(container, "Book An Event");
        assertTrue(shown(container) instanceof BookAnEvent);
        assertTrue(text(screen(container), R.id.tv_picktime).matches("12:\\d\\d PM"));
        click(screen(container), R.id.tv_picktime);
        TimePickerDialog.OnTimeSetListener time = (TimePickerDialog.OnTimeSetListener)
                container.getSupportFragmentManager().findFragmentByTag("timePicker");
        // Hour 12 must read 12 PM, not 00 or 12 AM, and hour 14 must become 02, with a leading
        // zero.
        time.onTimeSet(null, 12, 5);
        assertEquals("12:05 PM", text(screen(container), R.id.tv_picktime));
        time.onTimeSet(null, 14, 5);
        assertEquals("02:05 PM", text(screen(container), R.id.tv_picktime));
        click(screen(container), R.id.tv_travelDate);
        // DatePickerDialog months start at 0, so month 0 is January, and the event is saved as Jan
        // 15 2030.
        shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, 2030, 0, 15);
        checkInOrder(screen(container), R.id.search, new String[][]{
                {"", "Please Enter Your Event Name"},
                {"auto=Wedding", "Please Enter Your Mobile No"},
                {"m=98765", "Please Enter Your Valid Mobile No"},
                {"m=9876543210", "Please Enter Email Address"},
                {"e=asha", "Please Enter Valid Email Address"},
                {"e=asha@mail.example", "Please Enter Event City"},
                {"c=Jaipur", "Please Enter Event Address"},
                {"ea=Rambagh", "Please Enter Event Detail"},
        });
        // et holds the event detail, which is the last field checked, so filling it lets the
        // submit go through.
        type(screen(container), R.id.et, "Ten cars for the guests");
        click(screen(container), R.id.search);
        awaitToast("Event Created Successfully");
        assertEquals("Wedding", backend.events.get(0).get("eventFistName"));
        assertEquals("Jan 15 2030", backend.events.get(0).get("eventDate"));
        assertEquals("02:05 PM", backend.events.get(0).get("eventTime"));
        assertNotInAnyUrl("asha");
        // On success the app starts a new Container and finishes this one, instead of popping back
        // to an earlier screen.
        assertEquals(Container.class.getName(), nextStarted(container).getComponent().getClassName());
        assertTrue(container.isFinishing());
    }

    @Test
    public void feedbackRatesAKnownPnrAndRefusesOthers() {
        Container container = signedIn();
        menu(container, "Feedback");
        View form = screen(container);
        // A later tap in the same row replaces the earlier one, so the driver rating goes from 5
        // to 3; with no PNR typed, the submit stops at the PNR check.
        click(form, R.id.d_star_5);
        click(form, R.id.d_star_3);
        click(form, R.id.c_star_4);
        click(form, R.id.s_star_2);
        click(form, R.id.submit);
        assertEquals("Please Enter Pnr no.", toast());

        type(form, R.id.pnr, "CB9999");
        click(form, R.id.submit);
        awaitToast("Invalid PNR no CB9999");
        assertTrue(backend.ratings.isEmpty());

        // The service rating of 2 from before is not saved, since serviceRating ends up as 0, so
        // ratings made before the refused PNR do not carry over, and driver and car are tapped
        // again.
        click(form, R.id.d_star_3);
        click(form, R.id.c_star_4);
        // Without a drawn stroke, image_base64 would not be expected to pass the length check of
        // more than 20 characters below.
        sign(form.findViewById(R.id.signature_pad));
        type(form, R.id.pnr, "CB0001");
        type(form, R.id.remark, "Smooth ride");
        click(form, R.id.submit);
        awaitToast("Thank you for rating ride CB0001");
        Map<String, String> rating = backend.ratings.get(0);
        assertEquals("3", rating.get("driverRating"));
        assertEquals("4", rating.get("carRating"));
        assertEquals("0", rating.get("serviceRating"));
        assertEquals("Smooth ride", rating.get("custRemark"));
        assertTrue(rating.get("image_base64").length() > 20);
        idle();
        assertTrue(shown(container) instanceof LocalCab);
    }

    @Test
    public void feedbackFormWithTheSignatureReachesTheTrackingService() {
        Container container = signedIn();
        menu(container, "Feedback");
        Feedback_System feedback = (Feedback_System) shown(container);
        // Drawing on the pad toasts "signed", which this test checks before it rates.
        sign(feedback.getView().findViewById(R.id.signature_pad));
        assertEquals("signed", toast());
        click(feedback.getView(), R.id.c_star_2);
        // This sets the static PNR directly and calls the API method, which skips the submit
        // button and its field checks so that the request itself is tested.
        Feedback_System.PNR_No = "CB0002";
        feedback.Hit_get_feedback_api();
        await(() -> toast().startsWith("on response=Feedback saved for PNR CB0002"));
        Map<String, String> form = backend.ratings.get(0);
        assertEquals("2", form.get("carRating"));
        assertTrue(form.get("image_base64").length() > 20);
    }

    @Test
    public void supportFillsTheContactDetails() {
        Container container = signedIn();
        menu(container, "Support");
        View root = screen(container);
        // The contact details arrive after the screen opens, so the test waits until company has
        // text before it reads the other fields.
        await(() -> text(root, R.id.company).length() > 0);
        assertEquals("9810000001", text(root, R.id.o));
        assertEquals("45 MG Road, New Delhi\nsupport@cabs.example , 9810000001", text(root, R.id.address));
    }

    @Test
    public void bookingQuerySendsTheFormAndGoesBack() {
        // QueryActivity is started on its own, not through the Container menu.
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        View root = query.getWindow().getDecorView();
        AutoCompleteTextView city = root.findViewById(R.id.autoTextViewCity);
        // Waits until all six city suggestions have loaded before it uses the form.
        await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 6);
        click(root, R.id.ll_pickUpTime);
        QueryActivity.TimePickerFragment picker = (QueryActivity.TimePickerFragment)
                query.getSupportFragmentManager().findFragmentByTag("timePicker");
        // 14:05 shows as 02:05 PM and 12:30 as 12:30 PM, the same 12-hour rule as on the event
        // screen.
        picker.onTimeSet(null, 14, 5);
        assertEquals("02:05 PM", text(root, R.id.txtViewPickUpTime));
        picker.onTimeSet(null, 12, 30);
        assertEquals("12:30 PM", text(root, R.id.txtViewPickUpTime));
        click(root, R.id.ll_pickUpDate);
        shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, 2030, 0, 15);
        assertEquals("Jan 15 2030", text(root, R.id.txtViewPickUpDate));
        checkInOrder(root, R.id.submitQuery, new String[][]{
                {"", "Fill Name"},
                {"et_name=Asha Rao", "Fill Email"},
                {"et_email=asha@mail.example", "Fill Contact Number"},
                {"et_contact_number=98765", "Required Valid mobile Number"},
                {"et_contact_number=9876543210", "Fill Vehicle Type"},
                {"et_vehicle_type=SUV", "Fill No. of Travellers"},
                {"edtNoOfTravellers=5", "Fill No. of Days"},
                {"edtNoOfDays=2", "Fill Booking Detail"},
        });
        // The city is not among the fields checked above; it is set directly on the
        // AutoCompleteTextView, and the query saves it as pickupcity.
        city.setText("Jaipur");
        type(root, R.id.edtBookingDetails, "Family trip");
        click(root, R.id.submitQuery);
        awaitToast("Thank you Asha Rao, we will call you on 9876543210");
        assertEquals("Jan 15 2030", backend.queries.get(0).get("pickupdate"));
        assertNotInAnyUrl("Asha");
        assertEquals("Jaipur", backend.queries.get(0).get("pickupcity"));
        assertTrue(query.isFinishing());
    }

    @Test
    public void aBookingQueryThatIsNotSavedSaysSo() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        View root = query.getWindow().getDecorView();
        fill(root, "et_name=Asha Rao", "et_email=asha@mail.example", "et_contact_number=9876543210", "et_vehicle_type=SUV",
                "edtNoOfTravellers=5", "edtNoOfDays=2", "edtBookingDetails=Family trip", "autoTextViewCity=Jaipur");
        // Once the backend is stopped the save fails, and the activity must show the error toast
        // and stay open.
        backend.stop();
        click(root, R.id.submitQuery);
        awaitToast("Some Error Found");
        assertFalse(query.isFinishing());
    }

    @Test
    public void screensLeftBeforeTheirAnswerLetItGo() {
        // This test has no assertions of its own: it passes when each request left in flight
        // across a rotation finishes without an exception.
        Container feedback = signedIn();
        menu(feedback, "Feedback");
        type(screen(feedback), R.id.pnr, "CB0001");
        // performClick is called directly rather than through the click helper used elsewhere, so
        // the answer is still pending when rotate runs.
        screen(feedback).findViewById(R.id.submit).performClick();
        rotate(feedback);
        await(() -> !backend.ratings.isEmpty());
        settle();

        Container payment = signedIn();
        menu(payment, "Pay Now");
        click(screen(payment), R.id.llwp);
        fillPayWithoutPnr(screen(payment));
        screen(payment).findViewById(R.id.search).performClick();
        rotate(payment);
        await(() -> !backend.payments.isEmpty());
        settle();

        Container offers = signedIn();
        // The backend is stopped first so the request fails, which means the error path must also
        // survive the rotation.
        backend.stop();
        // The screen is opened by its index, 5, rather than by its menu title, and
        // executePendingTransactions attaches it at once so its request starts before the
        // rotation.
        offers.displayView(5);
        offers.getSupportFragmentManager().executePendingTransactions();
        rotate(offers);
        settle();
    }
}
