/*
 * Reuses the hotel message centre model as it is, with no state or behaviour of its own.
 */
package com.quavitia.model.huoche;

import com.quavitia.core.KxApplication;
import com.quavitia.model.hotel.HotelMessageCenterActModel;

/** The message centre's model under the train screens' name. */
public class HuocheMessageCenterActModel extends HotelMessageCenterActModel {
	public HuocheMessageCenterActModel(KxApplication app) {
		super(app);
	}
}
