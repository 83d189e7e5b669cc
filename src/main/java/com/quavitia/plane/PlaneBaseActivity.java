/*
 * Gives the flight form screens small shared helpers: a styled title bar, reading a field,
 * checking a mobile number and showing a one-button message. None of them keep state. Each reads
 * the current layout, so setContentView must run before setUpTitleView or text.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

/**
 * The common part of the flight account, booking and payment screens: the flight title bar with a
 * back button that closes the screen, a form field's trimmed text, and a message dialog.
 */
public class PlaneBaseActivity extends KxUMActivity {

    /** Gives the title view (R.id.title_view) the flight colours and the back button; returns it. */
    protected KxTitleView setUpTitleView() {
        // The layout must hold a KxTitleView with this id, or the cast or the calls below fail.
        KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    /** The trimmed text of the EditText with this id. */
    protected String text(int id) {
        // Throws if the view with this id is not an EditText.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** A mobile number: 11 digits starting with 1. */
    protected static boolean isMobileNumber(String number) {
        // Length is tested first, so charAt(0) never sees an empty string. A 10-digit or 12-digit
        // string is refused at once.
        return number.length() == 11 && Tools.isAllDigit(number) && number.charAt(0) == '1';
    }

    protected void showMessage(String msg) {
        // The button only dismisses the dialog; no listener runs.
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("知道了", null).show();
    }
}
