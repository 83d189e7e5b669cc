package com.quavitia.hotel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.client.QueryBrandsByCityResult;
import com.quavitia.hotel.bean.client.QueryHotelResult;
import com.quavitia.hotel.bean.client.QueryHotelWithLocatinResult;
import com.quavitia.hotel.bean.query.HotelQueryParam;
import com.quavitia.hotel.bean.query.HotelQueryWithLocationParam;
import com.quavitia.hotel.bean.query.QueryBrandsByCityParams;
import com.quavitia.hotel.model.ClientModel;
import com.quavitia.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search requests the older screens send and what their results make of the replies. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    TheApplication app;
    ClientModel client;

    @Before
    public void setUp() {
        ApiServer.start();
        app = (TheApplication) RuntimeEnvironment.getApplication();
        client = app.getClientModel();
    }

    HotelQueryParam city(String name) {
        HotelQueryParam p = new HotelQueryParam(app);
        p.mCity = name;
        p.mLength = 15;
        return p;
    }

    @Test
    public void offsetIsAPageIndex() throws Exception {
        HotelQueryParam p = city("北京");
        QueryHotelResult first = client.queryHotel(p);
        p.mOffset = 1;
        QueryHotelResult second = client.queryHotel(p);
        assertEquals(18, first.getAllCount());
        assertEquals(15, first.getHotels().size());
        assertEquals(3, second.getHotels().size());
        first.addAllFromResult(second);
        first.addAllFromResult(null);
        assertEquals(18, new java.util.HashSet<String>(ids(first)).size());
    }

    static java.util.List<String> ids(QueryHotelResult r) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (Hotel h : r.getHotels()) {
            ids.add(h.mId);
        }
        return ids;
    }

    @Test
    public void filterParametersNarrowTheList() throws Exception {
        int all = client.queryHotel(city("北京")).getAllCount();
        HotelQueryParam p = city("北京");
        p.mLandmark = "不限";
        p.mPrice = "0;100000";
        assertEquals(all, client.queryHotel(p).getAllCount());
        p.mPrice = "300;700";
        for (Hotel h : client.queryHotel(p).getHotels()) {
            int price = Integer.parseInt(h.mPrice);
            assertTrue(h.mPrice, price >= 300 && price <= 700);
        }
        p = city("北京");
        p.mGrade = "4";
        p.brandId = "b4";
        QueryHotelResult luxury = client.queryHotel(p);
        assertTrue(luxury.requestIs10000());
        assertEquals(3, luxury.getAllCount());
        for (Hotel h : luxury.getHotels()) {
            assertEquals("四星级", h.mGradeDesctiption);
            assertTrue(h.mName, h.mName.startsWith("希尔顿"));
        }
        p = city("北京");
        p.mServings = "pool";
        p.region = "bj-a1";
        p.mLandmark = "王府井";
        for (Hotel h : client.queryHotel(p).getHotels()) {
            assertEquals("近王府井", h.mAround);
        }
    }

    @Test
    public void emptyAndErrorReplies() throws Exception {
        HotelQueryParam none = city("北京");
        none.mKey = "不存在的酒店";
        QueryHotelResult other = client.queryHotel(none);
        assertTrue(other.requestIs10001());
        assertEquals(15, other.getHotels().size());
        assertEquals("10006", client.queryHotel(city("")).getApiCode());
        assertEquals("10003", client.queryHotel(city("拉萨")).getApiCode());
        HotelQueryWithLocationParam around = new HotelQueryWithLocationParam(app);
        assertEquals("10006", client.queryHotelWithLocation(around).getApiCode());
        around.mLa = "30.0";
        around.mLo = "100.0";
        QueryHotelWithLocatinResult far = client.queryHotelWithLocation(around);
        assertEquals("10001", far.getApiCode());
        assertEquals(0, far.getHotelList().size());
        QueryBrandsByCityParams landmarks = new QueryBrandsByCityParams(app);
        landmarks.setmCity("拉萨");
        QueryBrandsByCityResult unknown = client.queryBrandsByCity(landmarks);
        assertEquals("10003", unknown.getApiCode());
        assertEquals(null, unknown.getPriceList());
    }
}
