/*
 * Covers the ways to find a doctor: by name through the search screen, by hospital through the
 * filtered hospital list and its doctors, and by region through the province and city lists and
 * the place picker. Expected lists are fetched with serverNames using the same filters the screens
 * send. Each screen's names are then compared with the server's answer in its order, not with
 * fixed lists. Robolectric records started activities instead of launching them. So each next
 * screen is built from the Intent that waitForStart returns, and a result is handed back through
 * receiveResult.
 */
package com.zenmelia.huimapatient.activity.doctor;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.login.SelectPlaceActivity;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding a doctor: by name, by hospital, by region (SearchDocAndHos, Search_Doc, SearchHospitalList, SearchDoctorList). */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    /** 宁波市第一医院 */
    private static final String NINGBO_FIRST = "5b0500000000000000000002";

    /**
     * Only the logged-in session is needed, so the returned user is ignored.
     */
    @Before
    public void start() throws Exception {
        Doctors.appStarted();
        Server.loggedInUser();
    }

    @Test
    public void aDoctorIsFoundByNameAndANameNobodyHasSaysSo() throws Exception {
        SearchDocAndHosActivity find = Robolectric.buildActivity(SearchDocAndHosActivity.class).setup().get();
        // The search bar starts Search_DocActivity. That activity is then built from the recorded
        // Intent, because Robolectric does not launch it.
        find.findViewById(R.id.ll_search).performClick();
        Intent toSearch = waitForStart(find);
        Search_DocActivity search = Robolectric.buildActivity(Search_DocActivity.class, toSearch).setup().get();
        ListView result = search.findViewById(R.id.lv_result);

        ((EditText) search.findViewById(R.id.et_search)).setText("王建");
        // Typing alone runs the search, with no button press; a partial name must yield exactly
        // one match.
        waitFor(() -> names(result).equals(List.of("王建国")));
        Doctors.click(result, 0);
        Intent profile = waitForStart(search);
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
        // From search results the doctor's id is in userid.
        assertEquals(Doctors.WANG, ((MyDoctorModel) profile.getSerializableExtra("data")).getUserid());

        ((EditText) search.findViewById(R.id.et_search)).setText("赵无名");
        // A name with no match hides the result list and shows the search toast instead of an
        // empty list.
        waitFor(() -> result.getVisibility() == View.GONE);
        assertEquals(search.getString(R.string.ui_search_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHospitalListsItsDoctors() throws Exception {
        // Hospital search screen, checked unfiltered and then filtered by typed text.
        SearchHospitalListActivity hospitals = Robolectric.buildActivity(SearchHospitalListActivity.class).setup().get();
        ListView list = hospitals.findViewById(R.id.lv_search_hospital_list);
        // Four hospitals are listed unfiltered.
        waitFor(() -> list.getAdapter().getCount() == 4);

        ((EditText) hospitals.findViewById(R.id.et_search_hospital)).setText("宁波");
        // The typed text filters only when the search icon is tapped.
        hospitals.findViewById(R.id.iv_search_icon).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("宁波市第一医院", Doctors.text(Doctors.row(list, 0), R.id.tv_hospital_name));
        // The hospital's doctors as the server lists them under its hospitalid.
        List<String> ningbo = serverNames("hospitalid", NINGBO_FIRST);
        assertTrue(ningbo.contains("陈志明") && !ningbo.contains("王建国"));
        // The label is the server's count followed by 位医生: two doctors give "2位医生".
        assertEquals(ningbo.size() + "位医生", Doctors.text(Doctors.row(list, 0), R.id.tv_doctor_num));

        Doctors.click(list, 0);
        // Built from the Intent the hospital row started, which carries the hospital to list.
        SearchDoctorListActivity doctors = Robolectric.buildActivity(SearchDoctorListActivity.class,
                waitForStart(hospitals)).setup().get();
        ListView found = doctors.findViewById(R.id.lv_search_doctor_list);
        // The hospital's doctor list must match the server's list exactly, in the same order.
        waitFor(() -> names(found).equals(ningbo));
    }

    /**
     * Tapping a province and then a city narrows the doctor list. The place picker's choice is
     * then passed back to the hospital search.
     */
    @Test
    public void doctorsAndHospitalsAreFoundByRegion() throws Exception {
        // Find-a-doctor screen with its province, city and doctor lists side by side.
        SearchDocAndHosActivity find = Robolectric.buildActivity(SearchDocAndHosActivity.class).setup().get();
        ListView provinces = find.findViewById(R.id.lv_province);
        ListView cities = find.findViewById(R.id.lv_city);
        ListView doctors = find.findViewById(R.id.lv_search_dochos_list);
        List<String> all = serverNames();
        // Six provinces, and the doctor list unfiltered, equal to the server's list with no region
        // filter.
        waitFor(() -> provinces.getAdapter().getCount() == 6 && names(doctors).equals(all));

        tapPlace(provinces, "浙江省");
        // The same province id the screen must send when the province is tapped.
        List<String> zhejiang = serverNames("proviceid", "330000");
        assertTrue(zhejiang.containsAll(List.of("王建国", "陈志明", "李秀英")) && !zhejiang.contains("张丽华"));
        waitFor(() -> names(doctors).equals(zhejiang));
        // Two cities are listed once the province has been tapped.
        waitFor(() -> cities.getAdapter().getCount() == 2);
        tapPlace(cities, "宁波市");
        List<String> ningbo = serverNames("proviceid", "330000", "cityid", "330200");
        assertTrue(ningbo.contains("陈志明") && !ningbo.contains("王建国"));
        waitFor(() -> names(doctors).equals(ningbo));

        // the hospital search takes its area from the place picker
        SearchHospitalListActivity hospitals = Robolectric.buildActivity(SearchHospitalListActivity.class).setup().get();
        // A hospital list opened fresh, unfiltered at four hospitals.
        ListView list = hospitals.findViewById(R.id.lv_search_hospital_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Opens the place picker; its Intent is kept so the result can be matched to this request
        // later.
        hospitals.findViewById(R.id.ll_select_place).performClick();
        Intent toPlace = waitForStart(hospitals);
        SelectPlaceActivity place = Robolectric.buildActivity(SelectPlaceActivity.class, toPlace).setup().get();
        ListView placeProvinces = place.findViewById(R.id.lv_province);
        ListView placeCities = place.findViewById(R.id.lv_city);
        // Provinces load asynchronously, so the test waits for at least one before tapping.
        waitFor(() -> placeProvinces.getAdapter().getCount() > 0);
        tapPlace(placeProvinces, "浙江省");
        waitFor(() -> placeCities.getAdapter().getCount() > 0);
        tapPlace(placeCities, "杭州市");
        // Tapping a city ends the picker with RESULT_OK and a result Intent.
        waitFor(place::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());

        // Robolectric does not deliver results on its own: the picker's result Intent is passed,
        // with the original request, to the hospital list's onActivityResult.
        shadowOf(hospitals).receiveResult(toPlace, Activity.RESULT_OK, shadowOf(place).getResultIntent());
        assertEquals("杭州市", ((TextView) hospitals.findViewById(R.id.tv_city)).getText().toString());
        // The chosen city narrows the hospitals to one.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("浙江大学医学院附属第一医院", Doctors.text(Doctors.row(list, 0), R.id.tv_hospital_name));
    }

    /** The names of the doctors the server finds with the filter, in its order (the seed data can grow). */
    private static List<String> serverNames(String... filter) throws Exception {
        // Fixed paging fields, page 1 of 20, with the filter pairs appended after them.
        // serverNames("proviceid", "330000") sends searchsort, 1, page, 1, pagesize, 20,
        // proviceid, 330000. More than 20 matches would be cut to the first page.
        List<String> fields = new ArrayList<>(List.of("searchsort", "1", "page", "1", "pagesize", "20"));
        fields.addAll(List.of(filter));
        // The list is turned into an array for Server.call's varargs.
        List<Map<String, Object>> list = Server.call("hmylhospitalhttpservice", "getDoctorList", fields.toArray(new String[0]));
        List<String> names = new ArrayList<>();
        for (Map<String, Object> doctor : list) {
            // Each entry's userrealname is read as a String, in the server's order.
            names.add((String) doctor.get("userrealname"));
        }
        return names;
    }

    /** The doctors' names the list shows (without the load-more footer). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with a footer wraps its adapter in HeaderViewListAdapter, and the wrapped count
        // leaves the footer out. Positions 0 to count-1 of the outer adapter are doctor rows only
        // while the list has no header views.
        int count = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each row is made fresh by the adapter and read by its doctor-name TextView.
            names.add(Doctors.text(Doctors.row(list, i), R.id.tv_doctor_name));
        }
        return names;
    }

    /** Taps the place's name (the rows' name text takes the taps). */
    private static void tapPlace(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only a row's first child is read, and it must be a TextView or the cast throws.
            TextView text = (TextView) ((ViewGroup) Doctors.row(list, i)).getChildAt(0);
            if (name.equals(text.getText().toString())) {
                // The click goes to the text view itself, not through the list's item click, and
                // only the first matching row is tapped.
                text.performClick();
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError(name + " is not listed");
    }
}
