/*
 * Robolectric tests for the doctor screens: the location's doctor list and its search, doctor
 * details with visiting days, adding a doctor, and creating, listing and viewing doctor visits
 * with their orders. Helpers log in, open a screen from a home tile, click rows in RecyclerViews
 * and follow the activity started next. newVisitWithDoctor picks a doctor in the list started from
 * the visit screen, then returns it to the visit by using the intent that started the list. Before
 * a send that needs a location, a test prepares the phone, starts the tracker the app asked for
 * and sets a position, and can then check that position reached the backend.
 */
package com.samsung.zascorporation.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;

import com.samsung.zascorporation.AppTestBase;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.doctor.doctorlist.AddDoctorActivity;
import com.samsung.zascorporation.doctor.doctorlist.DoctorDetailActivity;
import com.samsung.zascorporation.doctor.doctorlist.DoctorListActivity;
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitActivity;
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitViewDetailsActivity;
import com.samsung.zascorporation.doctor.doctorvisit.NewDoctorVisitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorTest extends AppTestBase {
    /**
     * The day labels of the details screen, Saturday first, so an index into this array is the day
     * number markedDays reports: 0 for Saturday through 6 for Friday.
     */
    private static final int[] DAYS = {R.id.tv_activity_doctor_details_visiting_day_sat, R.id.tv_activity_doctor_details_visiting_day_sun,
            R.id.tv_activity_doctor_details_visiting_day_mon, R.id.tv_activity_doctor_details_visiting_day_tue,
            R.id.tv_activity_doctor_details_visiting_day_wed, R.id.tv_activity_doctor_details_visiting_day_thu,
            R.id.tv_activity_doctor_details_visiting_day_fri};

    private DoctorListActivity doctorList(long userId, String password) {
        return openFromHome(userId, password, R.id.ll_activity_home_doc_list, DoctorListActivity.class);
    }

    private DoctorVisitActivity doctorVisits() {
        return openFromHome(PA_USER, PA_PASSWORD, R.id.ll_activity_home_doc_visit, DoctorVisitActivity.class);
    }

    /**
     * Opens a new visit from the visit list, opens the doctor list with the search icon and picks
     * the row at position, which fills the visit's doctor.
     */
    private NewDoctorVisitActivity newVisitWithDoctor(int position) {
        DoctorVisitActivity visits = doctorVisits();
        visits.findViewById(R.id.fab_activity_doctor_visit).performClick();
        NewDoctorVisitActivity visit = next(visits, NewDoctorVisitActivity.class);
        visit.findViewById(R.id.imgv_activity_new_doctor_visit_search).performClick();
        DoctorListActivity list = next(visit, DoctorListActivity.class);
        // The intent that started the list is captured here because returnResult needs it to
        // deliver the list's choice back to visit.
        Intent request = lastStarted;
        waitForAnswers();
        row(list.findViewById(R.id.rv_doctor_list_recycler_view), position).findViewById(R.id.ll_doctor_name_address_holder).performClick();
        returnResult(visit, request, list);
        return visit;
    }

    private DoctorDetailActivity openDetails(DoctorListActivity list, int position) {
        row(list.findViewById(R.id.rv_doctor_list_recycler_view), position).findViewById(R.id.ll_doctor_name_address_holder).performClick();
        DoctorDetailActivity details = next(list, DoctorDetailActivity.class);
        waitForAnswers();
        return details;
    }

    /** The days that the details screen marks as visiting days, Saturday first. */
    private static List<Integer> markedDays(DoctorDetailActivity details) {
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < DAYS.length; i++) {
            // A day counts as marked when its background was created from the
            // border_week_day_selected drawable, so the test compares the resource and not colours
            // or text.
            if (shadowOf(details.findViewById(DAYS[i]).getBackground()).getCreatedFromResId() == R.drawable.border_week_day_selected) {
                marked.add(i);
            }
        }
        return marked;
    }

    private DoctorVisitViewDetailsActivity openVisit(DoctorVisitActivity visits, int position) {
        row(visits.findViewById(R.id.rv_activity_doctor_visit), position).findViewById(R.id.ll_list_item_doctor_visit_item).performClick();
        DoctorVisitViewDetailsActivity details = next(visits, DoctorVisitViewDetailsActivity.class);
        waitForAnswers();
        return details;
    }

    @Test
    public void doctorListShowsTheLocationsDoctorsAndFiltersByName() {
        DoctorListActivity list = doctorList(PA_USER, PA_PASSWORD);
        RecyclerView doctors = list.findViewById(R.id.rv_doctor_list_recycler_view);
        // Only the doctors of the PA's location are listed, and each row reads as the name
        // followed by the institution address.
        assertEquals(List.of("Dr. Nasrin Sultana Dhaka Medical College", "Dr. Anwar Hossain Holy Family Hospital"), rows(doctors));

        SearchView search = search(list, R.id.tb_activity_doctor_list);
        // Typing the query without submitting it already filters the loaded rows, and it ignores
        // case: "anwar" finds "Anwar".
        search.setQuery("anwar", false);
        assertEquals(List.of("Dr. Anwar Hossain Holy Family Hospital"), rows(doctors));
    }

    @Test
    public void aDoctorRowOpensItsDetailsWithItsVisitingDays() {
        DoctorDetailActivity details = openDetails(doctorList(PA_USER, PA_PASSWORD), 0);
        View screen = details.getWindow().getDecorView();

        assertEquals("Dr. Nasrin Sultana", text(screen, R.id.tv_activity_doctor_details_name));
        assertEquals("01611000020", text(screen, R.id.tv_activity_doctor_details_phone_number));
        assertEquals("Dhaka Medical College", text(screen, R.id.tv_activity_doctor_details_institution_address));
        assertEquals("Popular Diagnostic, Dhanmondi", text(screen, R.id.tv_activity_doctor_details_chamber_address));
        // 0, 2 and 4 in DAYS order are Saturday, Monday and Wednesday.
        assertEquals(List.of(0, 2, 4), markedDays(details));
    }

    @Test
    public void aPaAddsADoctorWithItsVisitingDaysAndTheCurrentFix() {
        DoctorListActivity list = doctorList(PA_USER, PA_PASSWORD);
        list.findViewById(R.id.fab_add_doctor).performClick();
        AddDoctorActivity add = next(list, AddDoctorActivity.class);

        type(add, R.id.et_add_doctor_name, "Dr. Rafiq Islam");
        shadowOf(add).clickMenuItem(R.id.menu_add_doctor_activity_save);
        // With only a name filled in, the save is refused with a dialog and nothing is sent.
        assertEquals("Fill up all fields!", dialogTitle(dialogAfter(null)));

        type(add, R.id.et_add_doctor_degrees, "MBBS, FCPS");
        type(add, R.id.et_add_doctor_specializations, "Medicine");
        type(add, R.id.et_add_doctor_institution_address, "Mitford Hospital");
        type(add, R.id.et_add_doctor_mobile, "01611000099");
        type(add, R.id.et_add_doctor_chamber_address, "Labaid, Dhanmondi");
        ((CheckBox) add.findViewById(R.id.cb_add_doctor_sun)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_add_doctor_mon)).setChecked(true);
        // Prepares the phone, sends the screen to the background and back, then starts the tracker
        // the app requested and sets a position, so the save that follows has a current location
        // to send.
        preparePhone(13000000);
        leave(add);
        comeBack(add);
        startRequestedTracker();
        setLocation(23.7400, 90.3800);
        shadowOf(add).clickMenuItem(R.id.menu_add_doctor_activity_save);
        waitForToast("Doctor added successfully");

        DoctorListActivity updated = next(add, DoctorListActivity.class);
        waitForAnswers();
        // The backend appends the new doctor, so it is the third row after the location's two
        // existing doctors.
        assertEquals("Dr. Rafiq Islam Mitford Hospital", rows(updated.findViewById(R.id.rv_doctor_list_recycler_view)).get(2));
        // The checked Sunday and Monday boxes come back as days 1 and 2 on the details screen,
        // after passing through the single selected_day number the backend stores.
        assertEquals(List.of(1, 2), markedDays(openDetails(updated, 2)));
    }

    @Test
    public void onlyAPaMayAddADoctor() {
        DoctorListActivity list = doctorList(AM_USER, AM_PASSWORD);
        list.findViewById(R.id.fab_add_doctor).performClick();

        // An AM is refused with a toast, and the add screen is never opened.
        assertEquals("Only PA can add new doctors!", ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted(list);
    }

    @Test
    public void aNewDoctorVisitWithTwoCompanionsSendsTheVisitAndItsOrder() throws Exception {
        NewDoctorVisitActivity visit = newVisitWithDoctor(0);
        // All three companion boxes are clicked, but the third click leaves ZSM unchecked, so the
        // visit keeps only AM and RSM, as the details screen later shows.
        for (int companion : new int[]{R.id.cb_new_doctor_visit_am, R.id.cb_new_doctor_visit_rsm, R.id.cb_new_doctor_visit_zsm}) {
            visit.findViewById(companion).performClick();
        }
        assertFalse(((CheckBox) visit.findViewById(R.id.cb_new_doctor_visit_zsm)).isChecked());

        // a removed line leaves the others' quantities with their own products, on screen and sent
        pickProducts(visit, R.id.btn_activity_new_doctor_visit_add_order, "Monas 10", "Seclo 20", "Napa 500");
        RecyclerView lines = visit.findViewById(R.id.rv_activity_new_doctor_visit_recycler_view);
        // a quantity box takes no more digits than a quantity holds
        quantity(lines, 0, "12345678901");
        // Eleven digits are typed and only the first nine are kept.
        assertEquals("123456789", quantityBox(lines, 0).getText().toString());
        // After the middle line, Seclo 20, is removed, Monas 10 and Napa 500 must still carry
        // their own quantities, which are 5 and 9 in the details below.
        removeTheMiddleOfThreeLines(lines);
        preparePhone(13000000);
        startRequestedTracker();
        setLocation(23.7380, 90.3950);
        // The latest dialog is noted before the click so that dialogAfter finds the remarks dialog
        // the click opens and not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        visit.findViewById(R.id.fab_activity_new_doctor_visit).performClick();
        Dialog remarks = dialogAfter(before);
        ((EditText) remarks.findViewById(R.id.et_order_remarks)).setText("Prescribes Napa");
        press(remarks, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Doctor visit sent successfully");
        assertTrue(visit.isFinishing());
        // The position set above must be the one the backend recorded with this visit.
        assertFixReachedTheServer(23.7380, 90.3950);

        // A freshly built visit list reloads the visits from the server.
        DoctorVisitActivity visits = Robolectric.buildActivity(DoctorVisitActivity.class).setup().get();
        waitForAnswers();
        List<String> rows = rows(visits.findViewById(R.id.rv_activity_doctor_visit));
        // Rows interleave day headers and visits: row 0 is today's date in dd MMM yyyy and row 1
        // is the visit just sent.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), rows.get(0));
        assertEquals("Dr. Nasrin Sultana Popular Diagnostic, Dhanmondi", rows.get(1));
        DoctorVisitViewDetailsActivity details = openVisit(visits, 1);
        assertEquals("AM RSM", text(details.getWindow().getDecorView(), R.id.tv_activity_doctor_visit_details_visite_with));
        // Each line reads name, code, trade price, quantity and line total: 16.0 × 5 = 80.0 and
        // 8.5 × 9 = 76.5.
        assertEquals(List.of("Monas 10 MON10 16.0 5 80.0", "Napa 500 NAP500 8.5 9 76.5"),
                rows(details.findViewById(R.id.rv_doctor_visit_view_details_recycler_view)));
        // 80.0 + 76.5 = 156.5, the sum of the two remaining lines with Seclo left out.
        assertEquals("156.5", text(details.getWindow().getDecorView(), R.id.tv_doctor_visit_view_details_totalPrice_textBox));
    }

    @Test
    public void aDoctorVisitWithoutProductsIsSentWithNoOrderAfterContinue() {
        NewDoctorVisitActivity visit = newVisitWithDoctor(1);
        preparePhone(13000000);
        startRequestedTracker();
        setLocation(23.7380, 90.3950);
        // a visit that the server never answers fails after a while and can be sent again
        backend.stall("send_new_doctor_visit");
        Dialog before = ShadowDialog.getLatestDialog();
        visit.findViewById(R.id.fab_activity_new_doctor_visit).performClick();
        Dialog noOrder = dialogAfter(before);
        // With no product lines the app asks before sending, and continuing sends the visit with
        // no order, which the backend stores as order id 0.
        assertEquals("No Order Found!", dialogTitle(noOrder));
        press(noOrder, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Connection error. Please try again later.");
        // A failed send leaves the screen open, so the same visit can be sent again.
        assertFalse(visit.isFinishing());
        backend.stall("");
        before = ShadowDialog.getLatestDialog();
        visit.findViewById(R.id.fab_activity_new_doctor_visit).performClick();
        press(dialogAfter(before), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Doctor visit sent successfully");

        DoctorVisitActivity visits = Robolectric.buildActivity(DoctorVisitActivity.class).setup().get();
        waitForAnswers();
        // The new visit is the newest, so it sits at row 1, right under today's header.
        DoctorVisitViewDetailsActivity details = openVisit(visits, 1);
        assertEquals("Dr. Anwar Hossain", text(details.getWindow().getDecorView(), R.id.tv_activity_doctor_visit_details_doctor_name));
        // With no companion chosen the details read Visited alone.
        assertEquals("Visited alone.", text(details.getWindow().getDecorView(), R.id.tv_activity_doctor_visit_details_visite_with));
        // An order id of 0 gives the details no lines and shows the no-order text instead.
        assertTrue(details.findViewById(R.id.tv_doctor_visit_view_details_no_order_placed_text).isShown());
    }

    @Test
    public void doctorVisitsAreListedUnderTheirDaysAndOpenTheirDetails() {
        DoctorVisitActivity visits = doctorVisits();
        // The existing visits come newest first, each under its own day header: rows 0 and 2 are
        // headers and rows 1 and 3 are visits.
        assertEquals(List.of("02 Dec 2026", "Dr. Nasrin Sultana Popular Diagnostic, Dhanmondi",
                "01 Dec 2026", "Dr. Anwar Hossain Ibn Sina, Kalabagan"), rows(visits.findViewById(R.id.rv_activity_doctor_visit)));

        DoctorVisitViewDetailsActivity withOrder = openVisit(visits, 1);
        View screen = withOrder.getWindow().getDecorView();
        // A single companion leaves a trailing space after AM, while two read as "AM RSM", so the
        // two companion slots are joined with a space even when the second is empty.
        assertEquals("AM ", text(screen, R.id.tv_activity_doctor_visit_details_visite_with));
        assertEquals("02 Dec 2026", text(screen, R.id.tv_activity_doctor_visit_details_date));
        // One line of 3 × 16.0 = 48.0, which is also the visit's total below.
        assertEquals(List.of("Monas 10 MON10 16.0 3 48.0"), rows(withOrder.findViewById(R.id.rv_doctor_visit_view_details_recycler_view)));
        assertEquals("48.0", text(screen, R.id.tv_doctor_visit_view_details_totalPrice_textBox));
        assertFalse(withOrder.findViewById(R.id.tv_doctor_visit_view_details_no_order_placed_text).isShown());

        DoctorVisitViewDetailsActivity withoutOrder = openVisit(visits, 3);
        screen = withoutOrder.getWindow().getDecorView();
        assertEquals("Visited alone.", text(screen, R.id.tv_activity_doctor_visit_details_visite_with));
        assertTrue(withoutOrder.findViewById(R.id.tv_doctor_visit_view_details_no_order_placed_text).isShown());
        // A visit without an order totals 0.0.
        assertEquals("0.0", text(screen, R.id.tv_doctor_visit_view_details_totalPrice_textBox));
    }
}
