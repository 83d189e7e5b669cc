/*
 * Shows each service phone as its name over its number. The area code and a hyphen come first only
 * when Tools.isEmpty reports an area, so area 010 with number 12345678 gives "010-12345678".
 */
package com.quavitia.plane.adapter;

import android.content.Context;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlanePhone;

/**
 * Service phones: the name, then the number with its area code.
 */
public class PlanePhoneListItemAdapter extends PlaneTextListItemAdapter<PlanePhone> {

	public PlanePhoneListItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected String title(PlanePhone p) {
		return p.mName;
	}

	@Override
	protected String detail(PlanePhone p) {
		return (Tools.isEmpty(p.mArea) ? "" : p.mArea + "-") + p.mNumber;
	}
}
