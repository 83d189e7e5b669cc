package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.core.query.QueryResult;
import com.quavitia.model.plane.PlaneAirlinesDatabaseHelper;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.PlaneAirportsDatabaseHelper;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.AirlineCodeResult;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.CityCodeResult;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.view.PlanePriceDateView;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/** The rules the flight jobs rest on: base-data versions, the list's sort and filter, help info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KxApplication.class)
public class PlaneFlightRulesTest {

    final AppDriver driver = new AppDriver();
    final KxApplication app = (KxApplication) driver.app;

    static QueryResult get(String endpoint, String... kv) {
        GetMethod get = new GetMethod();
        get.setAction(endpoint);
        get.setUrl(KxActModel.SITE_ROOT + endpoint + "/" + KxActModel.API_VERSION);
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        get.setParams(params);
        return get.execute();
    }

    /** Fills the three local tables as the sync does, and returns the city table's helper. */
    static PlaneCityDatabaseHelper sync(KxApplication app) {
        PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper(app);
        cdh.updateDataByCityCodeResult(new CityCodeResult(get("getcitythreeactercode", "v", "" + cdh.getDataVersion())));
        PlaneAirportsDatabaseHelper adh = new PlaneAirportsDatabaseHelper(app);
        adh.updateDataByAirportCodeResult(new AirportCodeResult(get("getairportthreeactercode", "v", "" + adh.getDataVersion())));
        PlaneAirlinesDatabaseHelper aldh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app, app.getDbPath());
        aldh.updateDataByAirlineCodeResult(new AirlineCodeResult(get("getairlineactercode", "v", "" + aldh.getDataVersion())));
        return cdh;
    }

    static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void baseDataIsTakenOnceForEachNewerVersion() {
        PlaneCityDatabaseHelper cdh = sync(app);
        assertEquals(3, cdh.getDataVersion());
        assertEquals("SHA", cdh.getCodeByName("上海"));
        assertEquals("广州", cdh.getNameByCode("CAN"));
        assertEquals("首都国际机场", new PlaneAirportsDatabaseHelper(app).getNameByCode("PEK"));
        assertEquals("国航", PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(app, app.getDbPath()).getShortNameWithCode("CA"));
        // The same version again: the server sends no list and the table stays as it is.
        CityCodeResult same = new CityCodeResult(get("getcitythreeactercode", "v", "3"));
        assertEquals(0, same.getRows().size());
        cdh.updateDataByCityCodeResult(same);
        assertEquals(6, cdh.getCityNames().size());
    }

    private PlaneFlightListActModel searched() {
        sync(app);
        final PlaneFlightListActModel model = new PlaneFlightListActModel(app);
        final String[] code = new String[1];
        model.setPlaneFlightListActModelListener(new PlaneFlightListActModel.PlaneFlightListActModelListener() {
            public void onFlightsStart() {
            }

            public void onFlightsComplete(String c, ArrayList<PlaneFlight> showFlights) {
                code[0] = c;
            }

            public void onOtasStart() {
            }

            public void onOtasComplete(String c, ArrayList<PlaneOta> otas) {
                code[1 - 1] = "otas " + c;
            }
        });
        model.setParamsWithCity("北京", "上海", tomorrow());
        assertEquals("BJS", model.getDepart());
        model.httpPlaneFlightList();
        driver.waitFor("flights", 10000, () -> code[0] != null);
        assertEquals("10000", code[0]);
        return model;
    }

    @Test
    public void flightsSortByPriceAndTimeAndFilterByBandAndAirline() {
        PlaneFlightListActModel model = searched();
        ArrayList<PlaneFlight> shown = model.getShowFlights();
        assertEquals(4, shown.size());
        assertEquals("国航", shown.get(0).getCoName());
        assertEquals("首都国际机场", shown.get(0).getsAirportName());
        assertEquals(Arrays.asList("CA", "MU", "HU"), model.getCos());
        // Bands with flights: 07:30 and 09:00 in the morning, 13:30, 19:20.
        assertEquals(Arrays.asList("06:00-12:00", "12:00-18:00", "18:00-24:00"), model.getHasDepartTimes());

        model.sortByPriceAsc();
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getPrice() <= shown.get(i).getPrice());
        }
        model.sortByDateDesc();
        assertEquals("HU7605", shown.get(0).getFn());
        assertEquals(PlaneFlightListActModel.SortType_Date_Desc, model.getSortType());

        model.filter(new ArrayList<String>(Arrays.asList("06:00-12:00")), new ArrayList<String>());
        assertEquals(2, shown.size());
        assertTrue(model.isUsedFilter());
        assertEquals(PlaneFlightListActModel.SortType_None, model.getSortType());
        model.filter(new ArrayList<String>(Arrays.asList("06:00-12:00")), new ArrayList<String>(Arrays.asList("MU")));
        assertEquals(1, shown.size());
        assertEquals("MU5102", shown.get(0).getFn());
        // A filter that leaves nothing is refused and the last one stays.
        assertFalse(model.checkFilter(new ArrayList<String>(Arrays.asList("00:00-06:00")), new ArrayList<String>()));
        model.filter(new ArrayList<String>(Arrays.asList("00:00-06:00")), new ArrayList<String>());
        assertEquals(Arrays.asList("MU"), model.getLastFilterCos());
        assertEquals(1, shown.size());
    }

    @Test
    public void aLongPressedFlightExpandsToItsAgentsOffers() {
        PlaneFlightListActModel model = searched();
        PlaneFlight f = model.getShowFlights().get(2);
        model.setSelectFlight(f);
        model.httpPlaneOtaList();
        driver.waitFor("offers", 10000, () -> f.hasOtas());
        assertEquals(2, model.expandSelectFlightOtas(true));
        assertTrue(f.isExpandOta());
        assertEquals(3, f.getOtas().size());
        assertEquals(f.getPrice() + 10, Integer.parseInt(f.getOtas().get(1).mPrice));
    }

    @Test
    public void airportHelpInfoIsKeptADayAndReadBack() {
        PlaneAirportInfoDatabaseHelper h = PlaneAirportInfoDatabaseHelper.getInstance(app);
        assertTrue(h.isAirportHelpInfoExpired("PEK"));
        assertFalse(h.isAirportHelpInfoExpired(null));
        h.updateAirportHelpInfo("PEK", get("getAirplaneInfo", "code", "PEK").getResultString());
        assertFalse(h.isAirportHelpInfoExpired("PEK"));
        assertEquals("010", h.getAirportHelpAirportPhoneWithCode("PEK").get(0).mArea);
        assertEquals("", h.getAirportHelpAirlinePhoneWithCode("PEK").get(0).mArea);
        assertEquals(3, h.getAirportHelpCarriedgateWithCode("PEK").size());
        assertEquals(2, h.getAirportHelpBusesWithCode("PEK", false).size());
        assertEquals(1, h.getAirportHelpBusesWithCode("PEK", true).get(0).size());
        assertEquals(0, h.getAirportHelpCarriedgateWithCode("XXX").size());
    }

    @Test
    public void dateStripMarksTheDayThenRunsTheSearchItWasGiven() {
        android.app.Activity a = driver.open(new android.content.Intent(app, PlaneSelectCityActivity.class));
        PlanePriceDateView strip = new PlanePriceDateView(a);
        strip.updateQushiPrice(null);
        ((android.view.ViewGroup) a.findViewById(android.R.id.content)).addView(strip);
        driver.run(50);
        android.view.ViewGroup items = (android.view.ViewGroup) strip.getChildAt(0);
        assertEquals(60, items.getChildCount());
        // A tap hands on the day as its tag.
        final PlaneQushiPrice[] tapped = new PlaneQushiPrice[1];
        strip.setItemClickListener(v -> tapped[0] = (PlaneQushiPrice) v.getTag());
        ((android.view.ViewGroup) items.getChildAt(10)).getChildAt(2).performClick();
        String day = tapped[0].year + "-" + tapped[0].month + "-" + tapped[0].day;
        final boolean[] searched = new boolean[1];
        strip.updateSelector(day, () -> searched[0] = true);
        // The model's refresh of the same date comes before the strip has marked it.
        strip.updateSelector(day);
        driver.run(50);
        assertTrue(searched[0]);
        assertTrue(strip.getScrollX() > 0);
    }
}
