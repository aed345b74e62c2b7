/*
 * Exercises the chemist screens against the backend stub's seeded data: the chemist list with its
 * search, the details screen and the add form (open only to a PA), the product picker, and new
 * chemist visits with their order lines, totals and location fix. The helpers chain screens the
 * way a user would. openFromHome logs in and opens a home tile, next() runs each screen that the
 * previous one launched, and pickChemist and pickProducts return a picker's choice to the order
 * through returnResult. Tests check what the screens show and what reached the backend, including
 * the request count kept by AppTestBase and records read with backend.newest.
 */
package com.samsung.zascorporation.chemist;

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
import com.samsung.zascorporation.chemist.chemistlist.AddChemistActivity;
import com.samsung.zascorporation.chemist.chemistlist.ChemistDetailsActivity;
import com.samsung.zascorporation.chemist.chemistlist.ChemistListActivity;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitActivity;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitNewOrderActivity;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitViewDetailsActivity;
import com.samsung.zascorporation.product.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChemistTest extends AppTestBase {

    /**
     * Opens the chemist list from its home tile as the given user; the user matters because the
     * add button behaves differently for PA and AM.
     */
    private ChemistListActivity chemistList(long userId, String password) {
        return openFromHome(userId, password, R.id.ll_activity_home_chem_list, ChemistListActivity.class);
    }

    /**
     * Starts a new visit order from the visits screen's floating button, always as the PA user.
     */
    private ChemistVisitNewOrderActivity newOrder() {
        ChemistVisitActivity visits = openFromHome(PA_USER, PA_PASSWORD, R.id.ll_activity_home_chem_visit, ChemistVisitActivity.class);
        visits.findViewById(R.id.fab_activity_chemist_visit_new_chem_visit).performClick();
        return next(visits, ChemistVisitNewOrderActivity.class);
    }

    /**
     * The list is opened for a result, so lastStarted has to be read right after next() in order
     * to hand the choice back. In this mode a row tap finishes the list with the picked chemist.
     */
    private void pickChemist(ChemistVisitNewOrderActivity order, int position) {
        order.findViewById(R.id.ll_imgv_activity_chemist_visit_new_order_chemist_search).performClick();
        ChemistListActivity list = next(order, ChemistListActivity.class);
        Intent request = lastStarted;
        waitForAnswers();
        row(list.findViewById(R.id.rv_chemist_list_recycler_view), position).findViewById(R.id.ll_chemist_name_address_holder).performClick();
        returnResult(order, request, list);
    }

    @Test
    public void chemistListShowsTheLocationsChemistsAndFiltersByName() {
        ChemistListActivity list = chemistList(PA_USER, PA_PASSWORD);
        RecyclerView chemists = list.findViewById(R.id.rv_chemist_list_recycler_view);
        assertEquals(List.of("Lazz Pharma 64 Kakrail, Dhaka", "Tamanna Pharmacy 12 Mirpur Road, Dhaka"), rows(chemists));

        SearchView search = search(list, R.id.tb_activity_chemist_list);
        // An upper-case query still matches a mixed-case name, so the filter ignores case.
        search.setQuery("TAMANNA", false);
        assertEquals(List.of("Tamanna Pharmacy 12 Mirpur Road, Dhaka"), rows(chemists));
        // An empty query restores the full list, not the last filtered one.
        search.setQuery("", false);
        assertEquals(2, rows(chemists).size());
    }

    @Test
    public void aChemistRowOpensItsDetails() {
        ChemistListActivity list = chemistList(PA_USER, PA_PASSWORD);
        // Row 1 is the second chemist in the list order checked by the first test.
        row(list.findViewById(R.id.rv_chemist_list_recycler_view), 1).findViewById(R.id.ll_chemist_name_address_holder).performClick();

        ChemistDetailsActivity details = next(list, ChemistDetailsActivity.class);
        waitForAnswers();
        assertEquals("Tamanna Pharmacy", text(details.getWindow().getDecorView(), R.id.tv_shop_name));
        assertEquals("12 Mirpur Road, Dhaka", text(details.getWindow().getDecorView(), R.id.tv_shop_address));
        assertEquals("Tamanna Akter", text(details.getWindow().getDecorView(), R.id.tv_shop_proprietary_name));
        assertEquals("01911000011", text(details.getWindow().getDecorView(), R.id.tv_chemist_phone_number));

        // opened by a screen that it doesn't know, a row opens nothing
        ChemistListActivity other = Robolectric.buildActivity(ChemistListActivity.class,
                new Intent().putExtra("referrer_activity", "other")).setup().get();
        waitForAnswers();
        row(other.findViewById(R.id.rv_chemist_list_recycler_view), 0).findViewById(R.id.ll_chemist_name_address_holder).performClick();
        // assertNoScreenStarted still lets through the system's permission request, which this
        // list may start on setup.
        assertNoScreenStarted(other);
        assertFalse(other.isFinishing());
    }

    @Test
    public void aPaAddsAChemistWithTheCurrentFix() {
        ChemistListActivity list = chemistList(PA_USER, PA_PASSWORD);
        list.findViewById(R.id.fab_add_chemist).performClick();
        AddChemistActivity add = next(list, AddChemistActivity.class);

        type(add, R.id.et_Shop_name, "New Life Pharmacy");
        // Saving with only the shop name filled is refused with a dialog titled for the missing
        // fields.
        shadowOf(add).clickMenuItem(R.id.menu_add_doctor_activity_save);
        assertEquals("Fill up all fields!", dialogTitle(dialogAfter(null)));

        type(add, R.id.et_shopAddress, "7 Green Road, Dhaka");
        type(add, R.id.et_proprietary_name, "Jamal Hossain");
        type(add, R.id.et_chemistPhone, "01911000099");
        // The form needs a location fix. The phone gets the permissions and current Play services,
        // and leaving and coming back makes the form ask for the tracker again.
        preparePhone(13000000);
        leave(add);
        comeBack(add);
        startRequestedTracker();
        setLocation(23.7500, 90.3900);
        // The second save has all four fields and the fix from setLocation.
        shadowOf(add).clickMenuItem(R.id.menu_add_doctor_activity_save);
        waitForToast("Chemist added successfully");

        // After a successful save the form opens a fresh chemist list, and once the backend has
        // answered that list must include the new chemist.
        ChemistListActivity updated = next(add, ChemistListActivity.class);
        waitForAnswers();
        assertTrue(rows(updated.findViewById(R.id.rv_chemist_list_recycler_view)).contains("New Life Pharmacy 7 Green Road, Dhaka"));
    }

    @Test
    public void onlyAPaMayAddAChemist() {
        ChemistListActivity list = chemistList(AM_USER, AM_PASSWORD);
        list.findViewById(R.id.fab_add_chemist).performClick();

        // An AM user only gets a toast at the add button, and no form opens.
        assertEquals("Only PA can add new chemists!", ShadowToast.getTextOfLatestToast());
        assertNoScreenStarted(list);
    }

    @Test
    public void productPickerListsFiltersDescribesAndReturnsTickedProducts() {
        ChemistVisitNewOrderActivity order = newOrder();
        pickChemist(order, 0);
        // The picker is opened for a result; its intent is kept so the ticked products can be
        // returned with returnResult.
        order.findViewById(R.id.btn_chemist_visit_new_order_add_order).performClick();
        ProductListActivity picker = next(order, ProductListActivity.class);
        Intent request = lastStarted;
        waitForAnswers();
        RecyclerView products = picker.findViewById(R.id.rv_product_list_recycler_view);
        // Each row joins the product's visible texts, name first and unit price last, in the order
        // the backend lists them.
        assertEquals(List.of("Monas 10 3x10 300 16.0", "Seclo 20 6x10 800 5.0", "Napa 500 10x10 1200 8.5"), rows(products));

        search(picker, R.id.tb_activity_product_list).setQuery("sec", false);
        assertEquals(List.of("Seclo 20 6x10 800 5.0"), rows(products));
        // Tapping the info area rather than the checkbox opens a dialog describing the product,
        // including its manufacturer.
        row(products, 0).findViewById(R.id.ll_product_info).performClick();
        Dialog info = dialogAfter(null);
        assertEquals("Square", text(info.getWindow().getDecorView(), R.id.tv_custom_alert_product_manufacturer));
        info.dismiss();
        // The tick is made while the list is filtered. After the search is cleared it stays on the
        // same product at full-list position 1, so ticks follow products, not row positions.
        row(products, 0).findViewById(R.id.cb_list_item_product_list).performClick();
        search(picker, R.id.tb_activity_product_list).setQuery("", false);
        assertTrue(((CheckBox) row(products, 1).findViewById(R.id.cb_list_item_product_list)).isChecked());
        picker.findViewById(R.id.fab_product_list_done).performClick();
        returnResult(order, request, picker);

        RecyclerView lines = order.findViewById(R.id.rv_chemist_visit_new_order_recycler_view);
        // Only the one ticked product came back as an order line.
        assertEquals(1, rows(lines).size());
        quantity(lines, 0, "4");

        // asked again, the picker shows Seclo ticked and hands it back with its quantity
        pickProducts(order, R.id.btn_chemist_visit_new_order_add_order, "Napa 500");
        // The second pick adds the new product after the existing line, which keeps its place at
        // the top.
        assertEquals(2, rows(lines).size());
        assertTrue(rows(lines).get(0).startsWith("Seclo 20"));
        quantity(lines, 1, "10");
        Dialog before = ShadowDialog.getLatestDialog();
        // With a chemist picked and a quantity on both lines, confirming goes straight to the
        // remarks dialog instead of an error.
        order.findViewById(R.id.fab_confirm_order).performClick();
        assertTrue(dialogAfter(before).findViewById(R.id.et_order_remarks) != null);
    }

    @Test
    public void aNewChemistVisitSendsTheOrderWithItsLinesAndFix() throws Exception {
        ChemistVisitNewOrderActivity order = newOrder();
        // Confirming before a chemist is chosen is refused with a dialog titled for that.
        order.findViewById(R.id.fab_confirm_order).performClick();
        assertEquals("No Chemist Selected", dialogTitle(dialogAfter(null)));

        pickChemist(order, 1);
        pickProducts(order, R.id.btn_chemist_visit_new_order_add_order, "Monas 10", "Seclo 20", "Napa 500");
        RecyclerView lines = order.findViewById(R.id.rv_chemist_visit_new_order_recycler_view);
        assertEquals(3, lines.getAdapter().getItemCount());
        // Records the request count, so the check below shows that the invalid confirm sent
        // nothing to the backend.
        int sent = requestsSent.get();
        Dialog before = ShadowDialog.getLatestDialog();
        // The three new lines have no quantities yet, so validation fails before any upload.
        order.findViewById(R.id.fab_confirm_order).performClick();
        assertEquals("Invalid Quantity", dialogTitle(dialogAfter(before)));
        assertEquals(sent, requestsSent.get());

        // a removed line leaves the others' quantities with their own products, on screen and sent
        removeTheMiddleOfThreeLines(lines);
        preparePhone(13000000);
        // The order needs a fix, so the tracker that the screen asked for is run with current Play
        // services.
        startRequestedTracker();
        setLocation(23.7450, 90.3950);
        // an upload that the server never answers fails after a while; the order can be sent again
        backend.stall("send_new_order");
        before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.fab_confirm_order).performClick();
        // The remarks dialog's positive button submits the order.
        press(dialogAfter(before), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Connection error. Please try again later.");
        assertFalse(order.isFinishing());
        backend.stall("");
        before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.fab_confirm_order).performClick();
        // The retry opens a new remarks dialog; dialogAfter tells it apart from the one used for
        // the failed attempt.
        Dialog remarks = dialogAfter(before);
        ((EditText) remarks.findViewById(R.id.et_order_remarks)).setText("Weekly order");
        press(remarks, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Order sent successfully");
        // Only a successful send finishes the order screen.
        assertTrue(order.isFinishing());
        assertFixReachedTheServer(23.7450, 90.3950);

        // A freshly opened visits list shows the sent visit under today's date heading.
        ChemistVisitActivity visits = Robolectric.buildActivity(ChemistVisitActivity.class).setup().get();
        waitForAnswers();
        RecyclerView visitList = visits.findViewById(R.id.rv_activity_chemist_visit);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), rows(visitList).get(0));
        // The total is 5 x 16.0 + 9 x 8.5 = 80.0 + 76.5 = 156.5, so the removed line's product and
        // quantity were not sent.
        assertEquals("Tamanna Pharmacy 156.5", rows(visitList).get(1));
        row(visitList, 1).findViewById(R.id.ll_list_item_chemist_visit_root).performClick();
        ChemistVisitViewDetailsActivity details = next(visits, ChemistVisitViewDetailsActivity.class);
        waitForAnswers();
        // Each detail row reads name, code, unit price, quantity and line total, for example 16.0
        // x 5 = 80.0.
        assertEquals(List.of("Monas 10 MON10 16.0 5 80.0", "Napa 500 NAP500 8.5 9 76.5"),
                rows(details.findViewById(R.id.rv_chemist_visit_view_product_details_recycler_view)));
    }

    @Test
    public void chemistVisitsAreListedUnderTheirDaysAndOpenTheirLines() {
        ChemistVisitActivity visits = openFromHome(PA_USER, PA_PASSWORD, R.id.ll_activity_home_chem_visit, ChemistVisitActivity.class);
        RecyclerView visitList = visits.findViewById(R.id.rv_activity_chemist_visit);
        // The seeded data holds one visit: a day heading row followed by the visit row with its
        // total.
        assertEquals(List.of("01 Dec 2026", "Lazz Pharma 125.0"), rows(visitList));
        // a tap while the list waits to be redrawn opens nothing
        View visit = row(visitList, 1);
        // Marks every row stale without a layout pass, so the held row view is tapped before it is
        // bound again.
        visitList.getAdapter().notifyDataSetChanged();
        visit.findViewById(R.id.ll_list_item_chemist_visit_root).performClick();
        assertNoScreenStarted(visits);

        // A row fetched again through row() has been laid out and bound afresh, so its tap opens
        // the details.
        row(visitList, 1).findViewById(R.id.ll_list_item_chemist_visit_root).performClick();
        ChemistVisitViewDetailsActivity details = next(visits, ChemistVisitViewDetailsActivity.class);
        waitForAnswers();
        assertEquals("Lazz Pharma", text(details.getWindow().getDecorView(), R.id.tv_chemist_view_details_shop_name));
        // The total is 10 x 8.5 + 8 x 5.0 = 85.0 + 40.0 = 125.0, which matches the line rows
        // checked below.
        assertEquals("125.0", text(details.getWindow().getDecorView(), R.id.tv_chemist_visit_view_details_totalPrice_textBox));
        assertEquals(List.of("Napa 500 NAP500 8.5 10 85.0", "Seclo 20 SEC20 5.0 8 40.0"),
                rows(details.findViewById(R.id.rv_chemist_visit_view_product_details_recycler_view)));
    }
}
