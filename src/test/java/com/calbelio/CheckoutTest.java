/*
 * Books the sedan from an outstation Delhi to Jaipur search, then checks the Checkout screen. The
 * tests cover its fare lines, the advance and full-payment totals, coupon handling, form
 * validation, the booking the backend stores and what My Rides shows for it. checkout builds that
 * state afresh for each test and returns the Container showing Checkout. Amounts due are read both
 * from the screen and from the static Checkout.AmountToPay, and stored bookings from
 * backend.bookings(), whose last entry is the newest.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.Fragments.Modules.Checkout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Checkout of an outstation sedan from Delhi to Jaipur, one way, one day: fare 3380, tax 5%, advance 25%, online 2%. */
public class CheckoutTest extends BackendTestBase {

    private Container checkout() {
        Container container = signedIn();
        click(container.getWindow().getDecorView(), R.id.tab2);
        View search = screen(container);
        type(search, R.id.auto, "Delhi");
        type(search, R.id.etdes, "Jaipur");
        click(search, R.id.serch);
        ListView list = screen(container).findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The image view of row 1 is kept in a static holder so the last test can wait on its
        // drawable after booking; a second fresh row is built for the click.
        ImageHolder.image = (android.widget.ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.ivImge);
        list.getAdapter().getView(1, null, list).findViewById(R.id.booknow).performClick();
        idle();
        assertTrue(shown(container) instanceof Checkout);
        return container;
    }

    private static void fillForm(View root) {
        type(root, R.id.n, "Asha Rao");
        type(root, R.id.e, "asha@mail.example");
        type(root, R.id.en, "ABCDE1234F");
    }

    /**
     * Static, so the view set by every checkout call can be read from the await lambda in a later
     * method.
     */
    private static class ImageHolder {
        static android.widget.ImageView image;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void advanceAndFullPaymentFigures() {
        View root = screen(checkout());
        // 3380 is the fare; 5% tax gives 169 and a trip fare of 3549.
        assertEquals("\u20B9 3380.0/-", text(root, R.id.estimate));
        assertEquals("\u20B9 169.0/-", text(root, R.id.srvtax));
        assertEquals("\u20B9 3549.0/-", text(root, R.id.tripfare));
        // The advance is 25% of 3549, which is 887.25 shown as 887. The online charge is 2% of
        // 887, which is 17.74 shown as 18. Their sum, 905, is also what AmountToPay holds.
        assertEquals("\u20B9 887/-", text(root, R.id.advance));
        assertEquals("\u20B9 18/-", text(root, R.id.oncharge));
        assertEquals("905", text(root, R.id.totalTripadvance));
        assertEquals("905", Checkout.AmountToPay);

        click(root, R.id.ll_fullpayment);
        // Full payment charges 2% on the whole 3549 (70.98 shown as 71), so 3549 + 71 = 3620 is
        // due and the advance row is hidden.
        assertEquals("\u20B9 71/-", text(root, R.id.oncharge));
        assertEquals("Amount Pay Now: \u20B9 3620/-", text(root, R.id.pn));
        assertEquals(View.GONE, root.findViewById(R.id.rlayoutTripAdvance).getVisibility());
        click(root, R.id.ll_advancepay);
        // Switching back to advance restores the advance amount.
        assertEquals("905", Checkout.AmountToPay);
    }

    @Test
    public void aValidCouponLowersTheFiguresAndAnInvalidOneIsRefused() {
        View root = screen(checkout());
        type(root, R.id.auto, "LOCAL50");
        click(root, R.id.ap);
        // Waits for the refusal dialog, which is recognised by its tvnodiscount view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvnodiscount) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Coupon LOCAL50 is not for outstation trips", dialogText(refused, R.id.tvnodiscount));
        refused.findViewById(R.id.ok).performClick();

        type(root, R.id.auto, "FIRST10");
        click(root, R.id.ap);
        // The applied-coupon dialog is recognised by its ccid view; its final amount is 3549 - 200
        // = 3349.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ccid) != null);
        Dialog applied = ShadowDialog.getLatestDialog();
        assertEquals("\u20B9 200", dialogText(applied, R.id.da));
        assertEquals("\u20B9 3349.0", dialogText(applied, R.id.fa));
        applied.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("\u20B9 200.0/-", text(root, R.id.coupondiscount));
        // On the screen the discount comes off the 3380 fare before tax: (3380 - 200) x 1.05 =
        // 3339.
        assertEquals("\u20B9 3339.0/-", text(root, R.id.tripfare));
        assertEquals("851", Checkout.AmountToPay);
        click(root, R.id.ll_fullpayment);
        // Full payment is 3349 plus 2% (66.98 shown as 67), giving 3416; the backend then receives
        // 3349 as t_amount.
        assertEquals("3416", Checkout.AmountToPay);
        fillForm(root);
        click(root, R.id.cnf);
        await(() -> toast().startsWith("Payment gateway"));
        assertEquals("3349", backend.bookings().get(backend.bookings().size() - 1).get("t_amount"));
    }

    @Test
    public void confirmChecksTheFormStoresTheBookingAndReachesThePaymentStandIn() {
        Container container = checkout();
        View root = screen(container);
        // A passenger count of 5 is cleared, while 4 stays.
        type(root, R.id.p, "5");
        assertEquals("", text(root, R.id.p));
        type(root, R.id.p, "4");
        assertEquals("4", text(root, R.id.p));
        // Each submit stops at the first empty or malformed field, in this order: name, email,
        // email format, id number.
        checkInOrder(root, R.id.cnf, new String[][]{
                {"", "Please Enter Your Name!"},
                {"n=Asha Rao", "Please Enter Your Email"},
                {"e=asha", "Please Enter Your Valid Email"},
                {"e=asha@mail.example", "Please Enter Id No.!"},
        });
        // Choosing passport sets the id type that the booking carries.
        click(root, R.id.ll_passport);
        type(root, R.id.en, "ABCDE1234F");
        click(root, R.id.ll_date);
        // Months count from 0, so 0 is January; the stored pickUpDate shows the chosen day in MMM
        // dd yyyy form.
        org.robolectric.Shadows.shadowOf((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, 2030, 0, 15);
        click(root, R.id.cnf);
        await(() -> toast().startsWith("Payment gateway"));
        Map<String, String> booking = backend.bookings().get(backend.bookings().size() - 1);
        assertEquals(DEMO_MOBILE, booking.get("mobile"));
        assertEquals("passport", booking.get("idType"));
        // The toast carries the stored PNR and the 905 advance, while t_amount keeps the full 3549
        // fare.
        assertEquals("Payment gateway: order " + booking.get("PNR") + ", \u20B9 905 not paid", toast());
        assertEquals("3549", booking.get("t_amount"));
        assertEquals("Jan 15 2030", booking.get("pickUpDate"));
        // distance is read from the last confirm request as the backend received it.
        assertEquals("280", backend.lastReceived.get("customer-booking-confirm.php").get("distance"));

        menu(container, "My Rides");
        // Upcoming rides are in the list inside R.id.c; row 0 must be the booking just made.
        ListView upcoming = container.findViewById(R.id.c).findViewById(R.id.listview);
        await(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getCount() == 2);
        View ride = upcoming.getAdapter().getView(0, null, upcoming);
        assertEquals(booking.get("PNR"), text(ride, R.id.pn));
        assertEquals("(Driver not assigned yet)", text(ride, R.id.dn));
        assertEquals("280 km", text(ride, R.id.d));
    }

    @Test
    public void aConfirmAnsweredAfterTheScreenWasLeftIsLetGo() {
        Container container = checkout();
        int booked = backend.bookings().size();
        fillForm(screen(container));
        screen(container).findViewById(R.id.cnf).performClick();
        // The activity is rebuilt before the confirm answer arrives. The test then waits until the
        // backend has stored the booking and runs the looper, so the answer reaches the released
        // screen; any exception thrown while the looper runs would fail the test.
        rotate(container);
        await(() -> backend.bookings().size() > booked);
        settle();
    }

    @Test
    public void searchedCabsShowTheVehicleImage() {
        checkout();
        // The drawable comes from an asynchronous image load, so the test only waits for it; await
        // fails with "timed out" if it never arrives.
        await(() -> ImageHolder.image.getDrawable() != null);
    }
}
