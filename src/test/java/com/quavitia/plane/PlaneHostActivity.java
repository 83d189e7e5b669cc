package com.quavitia.plane;

import com.quavitia.core.KxActModel;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneMainActModel;

/** Hosts the flight home's model, as the flight home does, for the jobs that rest on it alone. */
public class PlaneHostActivity extends KxUMActivity {
    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneMainActModel(app);
    }
}
