package com.quavitia.hotel.bean.query;

import android.content.Context;

/**
 * 外部访问酒店单个城市下酒店列表的参数集
 */
public class HotelQueryParam extends BaseQueryParam {

	/** 排序 0默认，1折扣，2评分，3价格 default 0 */
	public String mOrder;

	/** 地标id */
	public String mLandmark;

	/** 城市名字 */
	public String mCity;

	/** 地标类型 0行政区域，1商群，2社、局 default:0 */
	public String mHotelType;

	/** 特惠入住免费取消 0默认，1特惠入住，2热销，3折扣 default:0 */
	public String mServings;

	/** 商圈id */
	public String mKey;

	/** 价格类型：0全部，1廉价，2舒适，3豪华 */
	public String mPrice;

	/** 地图比例 */
	public String mZoom;

	/** 经纬度值 */
	public String mLo;

	/** 经纬度值 */
	public String mLa;

	/** 品牌id */
	public String brandId;

	/** 标示，当前第几页 */
	public String location;
	
	/** 酒店星级筛选，多值：1-5 */
	public String mGrade;
	
	/** 区域名， default:null */
	public String region;
	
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

	/**
	 * Nothing is set here: string filters start null and the two dates start at 0. Callers fill in
	 * what they need. Numeric codes such as order and price are kept as strings.
	 */
	public HotelQueryParam(Context context) {
		super(context);
	}
}
