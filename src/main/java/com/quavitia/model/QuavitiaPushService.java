/*
 * Supplies KxPushService with version 5 and turns its debug flag on.
 */
package com.quavitia.model;

import com.quavitia.core.push.KxPushService;

public class QuavitiaPushService extends KxPushService {

	@Override
	protected byte getVersion() {
		return 5;
	}

	@Override
	protected boolean debug() {
		return true;
	}
}
