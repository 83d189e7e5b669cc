/*
 * Saves nearby-landmark filter lists (price, star grade, scenic spots, brands, subway, transport
 * hubs, schools, hospitals and others) and two last-chosen city strings in one private
 * SharedPreferences file. Each list is turned into JSON with Gson and stored under its own key,
 * and getters parse it back with a matching TypeToken. init must be called before any other
 * method, because every method dereferences the static sp or spe it sets. All reads and writes
 * take the same static lock, and every write commits at once. Some getters default to an empty
 * JSON array and so return an empty list when nothing is stored; others default to an empty
 * string, for which Gson returns null.
 */
package com.quavitia.hotel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavitia.hotel.bean.AreaPosInfo;
import com.quavitia.hotel.bean.Landmark;
import com.quavitia.hotel.bean.NewLandmark;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关于附近地标的sharedPreferences保存
 */
public class LandmarkSp {

    /**
     * Data is read back by this file name and by each key string exactly as written, so renaming
     * any of them leaves data saved under the old name unreachable.
     */
    private static final String APP_STORES = "kuxunkaifang_landmark";
    /**
     * 价格
     */
    private final static String KEY_HOTEL_PRICE_LIST = "key_hotel_price_list";
    /**
     * 星级
     */
    private final static String KEY_HOTEL_GRADE_LIST = "key_hotel_grade_list";
    /**
     * 风景名胜
     */
    private final static String KEY_SCENIC_LIST = "key_scenic_list";
    /**
     * 电力
     */
    private final static String KEY_POWER_AREA_LIST = "key_power_area_list";
    /**
     * 热点
     */
    private final static String KEY_HOT_AREA_LIST = "key_hot_area_list";
    /**
     * 商圈
     */
    private final static String KEY_BUSINESS_LIST = "key_business_list";
    /**
     * 品牌
     */
    private final static String KEY_HOTEL_BRAND_LIST = "key_hotel_brand_list";
    /**
     * 地铁
     */
    private final static String KEY_CITY_SUBWAY_LIST = "key_city_subway_list";
    /**
     * 枢纽
     */
    private final static String KEY_TRAFFIC_LIST = "key_traffice_list";
    /**
     * 学校
     */
    private final static String KEY_SCHOOL_LIST = "key_school_list";
    /**
     * 医院
     */
    private final static String KEY_HOSPITAL_LIST = "key_hospital_list";


    /**
     * 上次选择时间城市
     */
    private static final String KEY_HOME_CHECKED_CITY = "key_home_checked_city";
    /**
     * 上次订单选择城市
     */
    private static final String KEY_HOME_BUTTON_CHECKED_CITY = "key_home_button_checked_city";
    /**
     * 热门键值
     */
    private final static String KEY_HOTEL_FACILITY_LIST = "key_hotel_facility_list";

    /**
     * Replaced with a new instance at the start of every method and used only while the lock is
     * held.
     */
    private static Gson gson;

    /**
     * Null until init runs; any getter or setter called before that throws NullPointerException.
     */
    private static SharedPreferences sp;
    /**
     * A single editor shared by every setter; changes staged on it are written only at commit.
     */
    private static SharedPreferences.Editor spe;

    // 同步锁
    private static byte[] sync = {0};

    /**
     * The constructor is private because the class holds only static members.
     */
    private LandmarkSp() {

    }

    /**
     * 初始化SharedPreferences
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable and writable only by this app.
        sp = context.getSharedPreferences(APP_STORES, Context.MODE_PRIVATE);
        // Calling init again replaces both sp and the shared editor.
        spe = sp.edit();
    }

    /**
     * 保存订单上次选择的城市
     *
     * @param cityCh
     */
    public static void putButtonCheckinCity(String cityCh) {
        // Holding the lock keeps one thread's put and commit together, so another thread cannot
        // commit a half-staged change on the shared editor.
        synchronized (sync) {
            spe.putString(KEY_HOME_BUTTON_CHECKED_CITY, cityCh);
            // commit writes to disk synchronously and blocks the calling thread until it finishes.
            spe.commit();
        }
    }

    /**
     * 获取订单上次选择的酒店城市
     *
     * @return 保存的上次选择的城市中文
     */
    public static String getButtonCheckinCity() {
        synchronized (sync) {
            // Returns an empty string when no city has been saved yet.
            return sp.getString(KEY_HOME_BUTTON_CHECKED_CITY, "");
        }
    }

    /**
     * 保存上次选择酒店的城市
     *
     * @param city 上次选择的城市
     */
    public static void putCheckinCity(String city) {
        synchronized (sync) {
            spe.putString(KEY_HOME_CHECKED_CITY, city);
            // Overwrites any city saved earlier; only the latest value is kept.
            spe.commit();
        }
    }

    /**
     * 获取上次选择酒店的城市
     *
     * @return 上次选择酒店的城市
     */
    public static String getCheckinCity() {
        synchronized (sync) {
            return sp.getString(KEY_HOME_CHECKED_CITY, "");
        }
    }


    /**
     * 存入数据
     *
     * @param mPriceList 价格数组
     */
    public static void putHotelPriceList(List<NewLandmark> mPriceList) {
        synchronized (sync) {
            gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, which erasure would
            // drop, so Gson reads elements back as NewLandmark rather than generic maps.
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            // Gson writes a null list as the JSON text null, which later reads back as null
            // instead of an empty list.
            String jsonStr = gson.toJson(mPriceList, mType);
            spe.putString(KEY_HOTEL_PRICE_LIST, jsonStr);
            spe.commit();
        }
    }

    /**
     * 获取数据
     *
     * @return 价格数组
     */
    public static List<NewLandmark> getHotelPriceList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            // The default is the JSON text of an empty list, "[]", so with no saved value the
            // getter returns an empty list instead of null.
            String jsonStr = gson.toJson(new ArrayList<NewLandmark>(), mType);
            String listStr = sp.getString(KEY_HOTEL_PRICE_LIST, jsonStr);
            // Gson builds a new list on every call, so changing the returned list does not change
            // what is stored.
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 星级数据存入
     *
     * @param mGradeList 星级数组
     */
    public static void putHotelGradeList(List<NewLandmark> mGradeList) {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            String jsonStr = gson.toJson(mGradeList, mType);
            spe.putString(KEY_HOTEL_GRADE_LIST, jsonStr);
            // Saving replaces the whole stored list; nothing is merged with the previous contents.
            spe.commit();
        }
    }

    /**
     * 获取星级数据
     *
     * @return 星级数组
     */
    public static List<NewLandmark> getHotelGradeList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            // The same empty-array default as the price list applies here, so a missing key yields
            // an empty list.
            String jsonStr = gson.toJson(new ArrayList<NewLandmark>(), mType);
            String listStr = sp.getString(KEY_HOTEL_GRADE_LIST, jsonStr);
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 景点数据存入
     *
     * @param mList 景点数组
     */
    public static void putScenicList(List<AreaPosInfo> mList) {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            // The scenic, power, hot-area and business lists share one element type, AreaPosInfo,
            // but each is kept under its own key.
            String jsonStr = gson.toJson(mList, mType);
            spe.putString(KEY_SCENIC_LIST, jsonStr);
            spe.commit();
        }
    }

    /**
     * 获取景点数据
     *
     * @return 景点数组
     */
    public static List<AreaPosInfo> getScenicList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(new ArrayList<AreaPosInfo>(), mType);
            String listStr = sp.getString(KEY_SCENIC_LIST, jsonStr);
            // If the stored text is not valid JSON for this type, Gson throws instead of returning
            // a default.
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 电力数据存入
     *
     * @param mList 电力数组
     */
    public static void putPowerAreaList(List<AreaPosInfo> mList) {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(mList, mType);
            spe.putString(KEY_POWER_AREA_LIST, jsonStr);
            // Like the other list setters, this rewrites the whole power-area entry in a single
            // commit.
            spe.commit();
        }
    }

    /**
     * 获取电力数据
     *
     * @return 电力数组
     */
    public static List<AreaPosInfo> getPowerAreaList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(new ArrayList<AreaPosInfo>(), mType);
            String listStr = sp.getString(KEY_POWER_AREA_LIST, jsonStr);
            // With no saved value the parsed "[]" default gives an empty list.
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 热点数据存入
     *
     * @param mList 热点数组
     */
    public static void putHotAreaList(List<AreaPosInfo> mList) {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(mList, mType);
            spe.putString(KEY_HOT_AREA_LIST, jsonStr);
            spe.commit();
        }
    }

    /**
     * 获取热点数据
     *
     * @return 热点数组
     */
    public static List<AreaPosInfo> getHotAreaList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            // The empty-array default follows the same pattern as the price and grade getters.
            String jsonStr = gson.toJson(new ArrayList<AreaPosInfo>(), mType);
            String listStr = sp.getString(KEY_HOT_AREA_LIST, jsonStr);
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 商圈数据存入
     *
     * @param mBusinessList 商圈数组
     */
    public static void putBusinessAreaList(List<AreaPosInfo> mBusinessList) {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(mBusinessList, mType);
            spe.putString(KEY_BUSINESS_LIST, jsonStr);
            spe.commit();
        }
    }

    /**
     * 获取商圈数据
     *
     * @return 商圈数组
     */
    public static List<AreaPosInfo> getBusinessAreaList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<AreaPosInfo>>() {
            }.getType();
            String jsonStr = gson.toJson(new ArrayList<AreaPosInfo>(), mType);
            String listStr = sp.getString(KEY_BUSINESS_LIST, jsonStr);
            // Returns an empty list when no business areas have been saved.
            return gson.fromJson(listStr, mType);
        }
    }

    /**
     * 品牌数据存入
     *
     * @param mHotelBrandMap 品牌对象
     */
    public static void putHotelBrandsList(List<Map<String, List<NewLandmark>>> mHotelBrandMap) {
        synchronized (sync) {
            gson = new Gson();
            // Each list element is a map from a string key to a list of NewLandmark, and the
            // nested TypeToken keeps all of these types for parsing.
            String json = gson.toJson(mHotelBrandMap,
                    new TypeToken<List<Map<String, List<NewLandmark>>>>() {
                    }.getType());
            spe.putString(KEY_HOTEL_BRAND_LIST, json);
            spe.commit();
        }
    }

    /**
     * 获取品牌数据
     *
     * @return 品牌数组
     */
    public static List<Map<String, List<NewLandmark>>> getHotelBrandList() {
        synchronized (sync) {
            gson = new Gson();
            // The default here is an empty string, not "[]", so when nothing is saved Gson returns
            // null and callers must check for it.
            String listStr = sp.getString(KEY_HOTEL_BRAND_LIST, "");
            return gson.fromJson(listStr,
                    new TypeToken<List<Map<String, List<NewLandmark>>>>() {
                    }.getType());
        }
    }

    /**
     * 地铁数据存入
     *
     * @param mSubwayList 地铁数组
     */
    public static void putCitySubwayList(List<Landmark> mSubwayList) {
        synchronized (sync) {
            gson = new Gson();
            // Subway entries use the Landmark type rather than NewLandmark, so the getter must
            // parse with the same Landmark token.
            String json = gson.toJson(mSubwayList, new TypeToken<List<Landmark>>() {
            }.getType());
            spe.putString(KEY_CITY_SUBWAY_LIST, json);
            spe.commit();
        }
    }

    /**
     * 获取地铁数据
     *
     * @return 地铁数组
     */
    public static List<Landmark> getCitySubwayList() {
        synchronized (sync) {
            gson = new Gson();
            // With no saved subway list this returns null, not an empty list.
            String listStr = sp.getString(KEY_CITY_SUBWAY_LIST, "");
            return gson.fromJson(listStr, new TypeToken<List<Landmark>>() {
            }.getType());
        }
    }

    /**
     * 枢纽数据存入
     *
     * @param mTrafficList 枢纽数组
     */
    public static void putTrafficList(List<Landmark> mTrafficList) {
        synchronized (sync) {
            gson = new Gson();
            // The traffic key's string is spelled differently from this method's name, and reads
            // must use the same key.
            String json = gson.toJson(mTrafficList, new TypeToken<List<Landmark>>() {
            }.getType());
            spe.putString(KEY_TRAFFIC_LIST, json);
            spe.commit();
        }
    }

    /**
     * 获取枢纽数据
     *
     * @return 枢纽数组
     */
    public static List<Landmark> getTrafficList() {
        synchronized (sync) {
            gson = new Gson();
            String listStr = sp.getString(KEY_TRAFFIC_LIST, "");
            // Returns null when no traffic list has been saved.
            return gson
                    .fromJson(listStr, new TypeToken<List<Landmark>>() {
                    }.getType());
        }
    }

    /**
     * 存入学校数据
     *
     * @param mSchoolAreaList 学校数组
     */
    public static void putSchoolAreaList(List<AreaPosInfo> mSchoolAreaList) {
        synchronized (sync) {
            gson = new Gson();
            // Schools use the same AreaPosInfo type as the scenic and hot-area lists.
            String json = gson.toJson(mSchoolAreaList, new TypeToken<List<AreaPosInfo>>() {
            }.getType());
            spe.putString(KEY_SCHOOL_LIST, json);
            spe.commit();
        }
    }

    /**
     * 获取学校数据
     *
     * @return 学校数组
     */
    public static List<AreaPosInfo> getSchoolList() {
        synchronized (sync) {
            gson = new Gson();
            String listStr = sp.getString(KEY_SCHOOL_LIST, "");
            // The empty-string default means a missing school list comes back as null.
            return gson.fromJson(listStr,
                    new TypeToken<List<AreaPosInfo>>() {
                    }.getType());
        }
    }

    /**
     * 存入医院数据
     *
     * @param mHospitalAreaList 医院数组
     */
    public static void putHospitalAreaList(List<AreaPosInfo> mHospitalAreaList) {
        synchronized (sync) {
            gson = new Gson();
            String json = gson.toJson(mHospitalAreaList, new TypeToken<List<AreaPosInfo>>() {
            }.getType());
            spe.putString(KEY_HOSPITAL_LIST, json);
            spe.commit();
        }
    }

    /**
     * 获取医院数据
     *
     * @return 医院数组
     */
    public static List<AreaPosInfo> getHospitalList() {
        synchronized (sync) {
            gson = new Gson();
            String listStr = sp.getString(KEY_HOSPITAL_LIST, "");
            // Like the school getter, this returns null rather than an empty list when nothing is
            // stored.
            return gson.fromJson(listStr,
                    new TypeToken<List<AreaPosInfo>>() {
                    }.getType());
        }
    }

    /**
     * 存入热门数据
     *
     * @param mFacilityList 设施数组
     */
    public static void putHotelFacility(ArrayList<NewLandmark> mFacilityList) {
        synchronized (sync) {
            gson = new Gson();
            // The parameter must be an ArrayList, but the token is List<NewLandmark>, so the
            // stored JSON can be read back by getFacilityList.
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            String jsonStr = gson.toJson(mFacilityList, mType);
            spe.putString(KEY_HOTEL_FACILITY_LIST, jsonStr);
            spe.commit();
        }
    }

    /**
     * 获取热门设施
     *
     * @return 酒店设施集合
     */
    public static List<NewLandmark> getFacilityList() {
        synchronized (sync) {
            gson = new Gson();
            Type mType = new TypeToken<List<NewLandmark>>() {
            }.getType();
            String jsonStr = gson.toJson(new ArrayList<NewLandmark>(), mType);
            // Defaults to "[]", so a missing facility list reads back as an empty list, unlike the
            // school and hospital getters.
            String listStr = sp.getString(KEY_HOTEL_FACILITY_LIST, jsonStr);
            return gson.fromJson(listStr, mType);
        }
    }
}
