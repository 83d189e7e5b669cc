package com.quavitia.hotel;

import com.quavitia.huoche.HuocheAboutQuavitiaActivity;

/** The about screen under the older hotel screens' name. */
public class AboutQuavitiaActivity extends HuocheAboutQuavitiaActivity {
}
