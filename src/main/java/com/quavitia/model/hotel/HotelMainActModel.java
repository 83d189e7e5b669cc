/*
 * Extends the flight home's model with two hotel-only parts. On create it watches the
 * "showHotPoint" preferences and asks the shared message-centre model for messages; that model's
 * answer writes the unread flag, the watcher fires, and the screen's hot-point listener repaints
 * the red point. updateBanners rebuilds the banner list from Umeng's online config and starts
 * loading or downloading missing images. The watch is removed only when the screen that holds this
 * model is destroyed.
 */
package com.quavitia.model.hotel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.HotelMessageCenterActivity;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The hotel home's model: the hotel search form, the located city, the shake and the picker
 * broadcasts are the main model's hotel part; this adds the banners and the red point that follows
 * the message centre's unread state.
 */
public class HotelMainActModel extends PlaneMainActModel {

	/** Returning true stops further shakes until resetShake. */
	public interface ShakeListener extends PlaneMainActModel.ShakeListener {
	}

	/** Called once the located city is known. */
	public interface NearbyListener extends PlaneMainActModel.NearbyListener {
	}

	/**
	 * Used as a plain callback: it is called with a null View, so it must not read its argument.
	 */
	private View.OnClickListener onUpdateHotPointListener;
	/**
	 * Kept so onDestroy can remove the same watcher it added.
	 */
	private SharedPreferences hotPointPrefs;
	/** The message centre keeps whether a message is unread in these preferences. */
	private final SharedPreferences.OnSharedPreferenceChangeListener hotPointWatcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if (onUpdateHotPointListener != null) {
				// Fires on any change to these preferences, whichever key, and the screen rereads
				// the state itself.
				onUpdateHotPointListener.onClick(null);
			}
		}
	};

	public HotelMainActModel(KxApplication app) {
		super(app);
	}

	@Override
	public KxActModel onCreate(KxActivity act) {
		// The base setup runs first, so act and app are ready before the watch starts.
		KxActModel model = super.onCreate(act);
		watchUnreadMessages();
		return model;
	}

	@Override
	public void onDestroy(KxActivity act) {
		// A screen destroyed after a newer one took this model leaves the watch in place for the
		// newer one.
		if (hotPointPrefs != null && this.act == act) {
			hotPointPrefs.unregisterOnSharedPreferenceChangeListener(hotPointWatcher);
		}
		super.onDestroy(act);
	}

	/** Asks for the messages through the message centre's model, which notes the unread state. */
	private void watchUnreadMessages() {
		hotPointPrefs = app.getSharedPreferences("showHotPoint", Context.MODE_PRIVATE);
		hotPointPrefs.registerOnSharedPreferenceChangeListener(hotPointWatcher);
		String name = HotelMessageCenterActivity.class.getName();
		// Reuses the model stored under the message-centre screen's name, so that screen sees the
		// same list; one is created and stored when absent.
		HotelMessageCenterActModel messages = (HotelMessageCenterActModel) app.getActModelWithActivityName(name);
		if (messages == null) {
			messages = new HotelMessageCenterActModel(app);
			app.putActModelWithActivityName(name, messages);
		}
		// The answer's unread flag, written to the same preferences, is what triggers
		// hotPointWatcher.
		messages.httpMessages();
	}

	public void setOnUpdateHotPointListener(View.OnClickListener l) {
		onUpdateHotPointListener = l;
	}

	public String getCity() {
		return getHotelCity();
	}

	public void setCity(String city) {
		setHotelCity(city);
	}

	public Calendar getCheckInCalendar() {
		return getHotelCheckInCalendar();
	}

	public Calendar getCheckOutCalendar() {
		return getHotelCheckOutCalendar();
	}

	/** {inYear, inMonth (0-based), inDay, outYear, outMonth, outDay}. */
	public int[] getCheckDate() {
		return getHotelCheckDate();
	}

	/**
	 * The banners from the online config, a flat array in groups of four: title, image URL, detail
	 * URL, ad id. A banner's image is loaded from its file, and downloaded first when missing. No
	 * config yet means no banners.
	 */
	public void updateBanners(PlaneBannersView bannersView, ArrayList<PlaneBanner> banners, String imagePath) {
		try {
			// A missing or empty parameter is read as an empty array, giving no banners.
			String config = MobclickAgent.getConfigParams(app, "bottom_banner_new4.4.3");
			JSONArray array = new JSONArray(config == null || config.length() == 0 ? "[]" : config);
			// open needs at least one full group of four.
			boolean open = array.length() >= 4;
			// i + 2 < length lets a last group missing only its ad id through, with an empty ad
			// id: seven items give banners at 0 and 4, and three items make one banner while open
			// stays false.
			for (int i = 0; i + 2 < array.length(); i += 4) {
				PlaneBanner banner = new PlaneBanner();
				banner.setTitle(array.optString(i));
				banner.setImageUrl(array.optString(i + 1));
				banner.setDetailUrl(array.optString(i + 2));
				banner.setAdId(array.optString(i + 3));
				banner.setImagePath(imagePath);
				// A banner equal to a held one, by PlaneBanner's equals, is swapped for the held
				// one so its loaded image is kept.
				int index = banners.indexOf(banner);
				if (index == -1) {
					banners.add(banner);
				} else {
					banner = banners.get(index);
				}
				// Loads when no image is held or its reference has been cleared, and also
				// downloads when the image file is not present.
				if (banner.getImage() == null || banner.getImage().get() == null) {
					startLoadImage(banner);
					if (!banner.imageFileExists()) {
						startDownload(banner);
					}
				}
			}
			// With no view the list is still filled for later use.
			if (bannersView != null) {
				bannersView.updateBanners(open, banners);
			}
		} catch (JSONException e) {
			// A config that is not a JSON array leaves the list and the view as they were.
			e.printStackTrace();
		}
	}
}
