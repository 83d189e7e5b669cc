package com.quavitia.hotel.bean.query;

import android.content.Context;

/** 外部根据当前位置访问酒店单个城市下酒店列表的参数集 */
public class HotelQueryWithLocationParam extends BaseQueryParam {

	/** 排序 0默认，1折扣，2评分，3价格 Default:0 */
	public String mOrder;

	/** 城市名字 */
	public String mCity;
	
	/** 
	 * 搜索半径（单位千米，公里），
	 * 1，必填字段，default:15 
	 * 2，范围:由系统配置，通常保持15。
	 */
	public int mBta;
	
	/** 地图比例 */
	public String mZoom;

	/** 经度值 */
	public String mLo;

	/** 纬度值 */
	public String mLa;

	/** 品牌id */
	public String brandId;

	/**
	 * 入住时间
	 * 1, 是服务器返回的时间+一天。
	 * 2, 参考格式:yyyy-MM-dd，主意，中间为连接符号。
	 * 3, default:第二天。
	 */
	public long mCheckinTime;
	
	/**
	 * 离店时间 
	 * 1, 是服务器返回的时间+一天。
	 * 2, 参考格式:yyyy-MM-dd，主意，中间为连接符号。
	 * 3, default:第二天。
	 */
	public long mCheckoutTime;
	
	/** 酒店星级筛选，多值：1-5 */
	public String mGrade;
	
	/** 价格类型：0全部，1廉价，2舒适，3豪华 */
	public String mPrice;
	
	/** 0默认，1特惠入住，2热销，3折扣 Default:0 */
	public String mServings;
	
	/** 地标类型:0 行政区域，1 商群，2 社，局  Default:null */
	public String mHotelType;
	
	/**
	 * No field is set here, so mBta starts at 0 and both dates start at 0. Callers set each field
	 * the query needs after construction.
	 */
	public HotelQueryWithLocationParam(Context context) {
		super(context);
	}
}
