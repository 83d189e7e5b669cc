/*
 * Adds nothing to HotelMessageCenterActModel; its constructor only passes the app up, so the
 * flight screens get the same behaviour.
 */
package com.quavitia.model.plane;

import com.quavitia.core.KxApplication;
import com.quavitia.model.hotel.HotelMessageCenterActModel;

/** The message centre's model under the flight screens' name. */
public class PlaneMessageCenterActModel extends HotelMessageCenterActModel {
	public PlaneMessageCenterActModel(KxApplication app) {
		super(app);
	}
}
