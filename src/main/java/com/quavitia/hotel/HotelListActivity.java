package com.quavitia.hotel;

import com.quavitia.model.KxUMActivity;

/**
 * The hotel result list under its new name: its model, registered by the home, opens the older
 * list that holds the job (city list or nearby list) and this screen finishes.
 */
public class HotelListActivity extends KxUMActivity {
}
