/*
 * Holds the landmark lists the home's picker pushes through setLandmarks and returns a pick to the
 * list screen that started this one. Until the first push the city and every list are empty.
 */
package com.quavitia.model.hotel;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;

import java.util.ArrayList;

/**
 * The result list's keyword picker: the same districts, brands and traffic points as the home's
 * picker (its brother hands them over); a pick goes back to the list as the activity's result.
 */
public class HotelListSelectKeywordActModel extends KxActModel {
	/**
	 * Extra key of the picked KeyWord in the result Intent.
	 */
	public static final String SelectedKeyWord = "HotelListSelectKeywordActModel.SelectedKeyWord";

	private String city = "";
	private ArrayList<HotelSelectKeywordActModel.KeyWord> districts = new ArrayList<HotelSelectKeywordActModel.KeyWord>();
	private ArrayList<HotelSelectKeywordActModel.KeyWord> brands = new ArrayList<HotelSelectKeywordActModel.KeyWord>();
	private ArrayList<HotelSelectKeywordActModel.KeyWord> traffics = new ArrayList<HotelSelectKeywordActModel.KeyWord>();

	public HotelListSelectKeywordActModel(KxApplication app) {
		super(app);
	}

	void setLandmarks(String city, ArrayList<HotelSelectKeywordActModel.KeyWord> districts,
			ArrayList<HotelSelectKeywordActModel.KeyWord> brands,
			ArrayList<HotelSelectKeywordActModel.KeyWord> traffics) {
		this.city = city;
		// Keeps the brother's lists themselves, not copies, so both models hold the same objects.
		this.districts = districts;
		this.brands = brands;
		this.traffics = traffics;
		// Views showing the old lists redraw from the new ones.
		notifyDataSetChanged();
	}

	/** The picked word as the picker's result. */
	public void select(HotelSelectKeywordActModel.KeyWord word) {
		// With no screen attached a pick is dropped; otherwise the result is set before finish so
		// the calling screen receives it.
		if (act != null) {
			act.setResult(android.app.Activity.RESULT_OK, new Intent().putExtra(SelectedKeyWord, word));
			act.finish();
		}
	}

	public String getCity() {
		return city;
	}

	public ArrayList<HotelSelectKeywordActModel.KeyWord> getDistricts() {
		return districts;
	}

	public ArrayList<HotelSelectKeywordActModel.KeyWord> getBrands() {
		return brands;
	}

	public ArrayList<HotelSelectKeywordActModel.KeyWord> getTraffics() {
		return traffics;
	}
}
