/*
 * Books a flight offer end to end on the commit-order screen. openForm builds a PlaneFlight from
 * JSON for tomorrow, opens its detail screen, presses ok and waits until the form's model reports
 * it can commit. Pickers started for a result are answered by returnResult, which takes the
 * caller's next recorded request and calls the caller's onActivityResult with the picker's result.
 * Totals are computed from the model's price getters and compared with the shown price and the
 * committed order. The instance initializer clears the saved user and the application's order, so
 * commit reads only the order made by the running test.
 */
package com.quavitia.plane;

import static com.quavitia.plane.PlaneAccountTest.dialogMessage;
import static com.quavitia.plane.PlaneAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneCommitOrderActModel;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.test.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.LocalDate;

/** Booking a flight offer: the form's checks, the passengers and contact, the total, the commit. */
@RunWith(RobolectricTestRunner.class)
public class PlaneBookingTest {

    /**
     * One driver per test instance; JUnit builds a new one for each test.
     */
    private final AppDriver driver = new AppDriver();

    {
        // Runs before every test; without the order reset, commit could return an order made by an
        // earlier test.
        PlaneLoginActModel.clearPlaneUserInfo((KxApplication) driver.app);
        ((MainApplication) driver.app).setOrder(null);
    }

    /** The booking form for tomorrow's CA1501 at the first agent, opened from the flight's detail. */
    private Activity openForm() throws Exception {
        LocalDate d = LocalDate.now().plusDays(1);
        // Month and day are not zero-padded; for example month 3 and day 7 give the ending "-3-7".
        // The same string goes into the ota key and into setDate.
        String date = d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
        PlaneFlight flight = new PlaneFlight(new JSONObject().put("fn", "CA1501").put("co", "CA")
                .put("sairport", "PEK").put("aairport", "SHA").put("stime", "07:30").put("atime", "09:40")
                .put("ota", "CA1501_" + date + "_0"));
        flight.setDate(date);
        Activity detail = driver.open(new Intent(driver.app, PlaneFlightDetailActivity.class)
                .putExtra(PlaneFlightDetailActivity.Flight, flight));
        // The ok button is shown only once the detail screen has loaded an offer.
        driver.waitFor("offer", 5000, () -> detail.findViewById(R.id.ok_root).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ok).performClick();
        driver.waitFor("booking form", 5000, () -> driver.current() instanceof PlaneCommitOrderActivity);
        Activity form = driver.current();
        // Returns only after the price check, so callers can read prices from the model straight
        // away.
        driver.waitFor("price check", 5000, () -> model(form).canCommitOrder());
        return form;
    }

    static PlaneCommitOrderActModel model(Activity form) {
        // Works only on a PlaneCommitOrderActivity; any other screen throws ClassCastException.
        return (PlaneCommitOrderActModel) ((PlaneCommitOrderActivity) form).getActModel();
    }

    /** Hands the picker's result back to the screen that opened it, as the system would. */
    static void returnResult(AppDriver driver, Activity caller, Activity picker) throws Exception {
        // Takes the caller's next recorded start-for-result, so each call pairs with the oldest
        // unanswered picker that caller started, in order.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        driver.run(100);
        // onActivityResult is protected on Activity, so it is invoked by reflection with the
        // request code and the picker's result code and intent.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(caller, request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        driver.run(100);
    }

    static Button button(View v, String text) {
        // Depth-first search returning the first Button whose trimmed text equals the given text,
        // or null when none matches.
        if (v instanceof Button && ((Button) v).getText().toString().trim().equals(text)) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Clicks the view and returns the screen it opens. */
    private Activity open(Activity a, int id) {
        a.findViewById(id).performClick();
        // The 100 ms run lets the new screen start so driver.current returns it.
        driver.run(100);
        return driver.current();
    }

    /** Opens the form's picker, ticks the row and confirms; the choice goes back to the form. */
    private void pick(Activity form, int id, int row) throws Exception {
        Activity picker = open(form, id);
        ListView list = (ListView) picker.findViewById(R.id.result_list);
        // Builds the list's child views so getChildAt can reach the rows.
        shadowOf(list).populateItems();
        // Here row is a child index, so it must be among the rows populateItems built.
        list.getChildAt(row).findViewById(R.id.check).performClick();
        button(picker.getWindow().getDecorView(), "确认").performClick();
        returnResult(driver, form, picker);
    }

    private PlaneOrder commit(Activity form) {
        form.findViewById(R.id.ok).performClick();
        driver.waitFor("order detail", 5000, () -> driver.current() instanceof PlaneOrderDetailActivity);
        return ((MainApplication) driver.app).getOrder();
    }

    @Test
    public void bookOneAdultFromAnEmptyForm() throws Exception {
        Activity form = openForm();
        // A press on an empty form must be refused for lacking an adult.
        form.findViewById(R.id.ok).performClick();
        assertEquals("至少要选择1位成人(12岁以上)", dialogMessage(driver));

        Activity edit = open(form, R.id.passenger_add);
        assertTrue(edit instanceof PlaneEditPassengerActivity);
        // Saving a passenger with no name is refused before anything is returned to the form.
        edit.findViewById(R.id.save).performClick();
        assertEquals("请填写乘机人姓名", dialogMessage(driver));
        type(edit, R.id.name, "李雷");
        type(edit, R.id.card_num, "110101199001011234");
        edit.findViewById(R.id.save).performClick();
        returnResult(driver, form, edit);
        assertEquals(1, model(form).getPassengers().size());

        form.findViewById(R.id.ok).performClick();
        // With a passenger but no contact the commit is still refused.
        assertEquals("请选择联系人", dialogMessage(driver));
        type(form, R.id.contacts_name_input, "李雷");
        type(form, R.id.contacts_number_input, "13912345678");
        PlaneCommitOrderActModel m = model(form);
        // One adult with no package: fare without package plus airport fee plus fuel tax, in whole
        // units.
        int total = m.getAdultnopackageprice() + m.getAdultairportfee() + m.getAdultfueltax();
        // The currency sign is stripped so the shown price compares with the integer total.
        assertEquals(String.valueOf(total), ((TextView) form.findViewById(R.id.order_price)).getText().toString().replace("¥", ""));
        PlaneOrder order = commit(form);
        assertEquals("等待支付", order.getOrderstatus());
        // The order id is the assertion message, so a failure shows the id received; the
        // comparison is lexical on the strings.
        assertTrue(order.getOrderid(), order.getOrderid().compareTo("P1001") > 0); // after the seeded P1000, P1001
        assertEquals(total, order.getOrderamount());
        // The order detail screen shows the contact's name and number joined by two spaces.
        assertTrue(AppDriver.texts(driver.current().getWindow().getDecorView()).contains("李雷  13912345678"));
    }

    @Test
    public void savedPassengersNeedAnAdultAndTheTotalMatchesTheServers() throws Exception {
        // Logged in so the form offers saved passengers.
        PlaneAccountTest.login(driver, "13800000001", "123456");
        Activity form = openForm();
        // The select button appears only after the saved passengers load.
        driver.waitFor("saved passengers", 5000, () -> form.findViewById(R.id.passenger_select).getVisibility() == View.VISIBLE);

        pick(form, R.id.passenger_select, 1);
        form.findViewById(R.id.ok).performClick();
        // Row 1 alone does not satisfy the adult rule, so the form refuses it.
        assertEquals("最多只能选择9位乘机人，并且要有1位成人(12岁以上)", dialogMessage(driver));

        Activity select = open(form, R.id.passenger_select);
        ListView list = (ListView) select.findViewById(R.id.result_list);
        shadowOf(list).populateItems();
        // The picker reopens with the previous choice still ticked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check)).isChecked());
        list.getChildAt(0).findViewById(R.id.check).performClick();
        button(select.getWindow().getDecorView(), "确认").performClick();
        returnResult(driver, form, select);
        PlaneCommitOrderActModel m = model(form);
        assertEquals(2, m.getPassengers().size());
        // Finds which of the two passengers is the adult, so the insurance is set on that one.
        int adult = m.getPassengers().get(0).isAdult() ? 0 : 1;
        ((ViewGroup) form.findViewById(R.id.passengers)).getChildAt(adult).findViewById(R.id.edit).performClick();
        driver.run(100);
        Activity edit = driver.current();
        Activity insurance = open(edit, R.id.insurance);
        insurance.findViewById(R.id.famale_button).performClick();
        // Results go back innermost first: insurance to the edit screen, then the edit screen to
        // the form, each taking its own caller's request.
        returnResult(driver, edit, insurance);
        edit.findViewById(R.id.save).performClick();
        returnResult(driver, form, edit);

        pick(form, R.id.contacts_select, 0);
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.contacts_number_input)).getText().toString());
        // Choosing a saved contact also fills the receiver from the seeded data, including its
        // postcode.
        assertEquals("100020", m.getReceiver().getPostcode());

        ((CheckBox) form.findViewById(R.id.is_receiver)).setChecked(true);
        Activity ssq = open(form, R.id.receiver_ssq_input);
        // The region picker is walked three levels; each level rebuilds its rows, and the row
        // whose text matches is clicked.
        for (String name : new String[]{"广东省", "广州市", "天河区"}) {
            ListView l = (ListView) ssq.findViewById(R.id.result_list);
            shadowOf(l).populateItems();
            for (int i = 0; i < l.getChildCount(); i++) {
                if (name.equals(((TextView) l.getChildAt(i)).getText().toString())) {
                    shadowOf(l).performItemClick(i);
                    break;
                }
            }
        }
        returnResult(driver, form, ssq);
        // The receiver's postcode changes to follow the chosen region.
        assertEquals("510630", m.getReceiver().getPostcode());
        // The receiver's amount is the first express price.
        assertEquals(m.getExpressPrice1(), m.getReceiver().getAmount());
        assertEquals("王小明", ((TextView) form.findViewById(R.id.receiver_name_input)).getText().toString());
        type(form, R.id.receiver_otaddress_input, "天河路1号");

        // The expected total: insurance, adult fare, airport fee and fuel tax for the adult, the
        // child's fare without package and fuel tax, plus the express fee.
        int total = m.getOtaInsuranceAmount() + m.getAdultprice() + m.getAdultairportfee() + m.getAdultfueltax()
                + m.getChildnopackageprice() + m.getChildfueltax() + m.getExpressPrice1();
        PlaneOrder order = commit(form);
        assertEquals(total, order.getOrderamount());
        // The saved address is the three region names followed by the typed street, with no
        // separators.
        assertEquals("广东省广州市天河区天河路1号", order.getReceiver().getAddress());
    }

    @Test
    public void passengerPickerWithoutAListKeepsAnUntickedPassengerUnticked() {
        PlaneAccountTest.login(driver, "13800000001", "123456");
        driver.open(new Intent(driver.app, PlaneInfosActivity.class));
        // Opening the infos screen loads the saved passengers into the application, which the
        // picker reads when opened without a list.
        driver.waitFor("saved passengers", 5000, () -> !((MainApplication) driver.app).getPassengers().isEmpty());
        Activity select = driver.open(new Intent(driver.app, PlaneSelectPassengerActivity.class));
        ListView list = (ListView) select.findViewById(R.id.result_list);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.check).performClick(); // ticked
        list.getChildAt(0).findViewById(R.id.check).performClick(); // unticked
        // The broadcast makes the picker rebuild its rows, which must keep the untick rather than
        // restore the row from the saved list.
        driver.app.sendBroadcast(new Intent("UP")); // the rows are rebuilt
        driver.run(100);
        shadowOf(list).populateItems();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check)).isChecked());
    }
}
