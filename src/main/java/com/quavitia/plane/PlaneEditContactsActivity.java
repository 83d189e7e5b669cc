/*
 * Edits a PlaneContacts in a form and keeps the chosen region in a spare PlaneReceiver. That
 * receiver's fields feed both the region button and the postcode field. After the region picker
 * returns province, city and district, the postcode is looked up. save copies the form into the
 * contact, sends an add or update request, returns the contact under "C" and closes the screen.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneReceiver;

/**
 * Adds or edits a contact (extra "CONTACTS_PARAMS" when editing): name, mobile number and a
 * delivery address whose postcode follows the chosen district. Saved, then returned under "C".
 */
public class PlaneEditContactsActivity extends PlaneBaseActivity {

    /**
     * Request code for the region picker, checked in onActivityResult.
     */
    private static final int REQUEST_SSQ = 1;
    private PlaneContacts contacts;
    /**
     * True when a contact came in the intent; it makes save send "update" rather than "add".
     */
    private boolean editing;
    /** Holds the chosen region and its postcode. */
    private final PlaneReceiver region = new PlaneReceiver();

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_edit_contacts);
        setUpTitleView().setTitle(getIntent().getStringExtra("title"));
        contacts = getIntent().getParcelableExtra("CONTACTS_PARAMS");
        editing = contacts != null;
        if (!editing) {
            contacts = new PlaneContacts();
        }
        ((EditText) findViewById(R.id.name)).setText(contacts.getName());
        ((EditText) findViewById(R.id.phone)).setText(contacts.getPhonenum());
        // Only the first address is shown and edited. When there is none, the region stays empty.
        PlaneContacts.Address address = contacts.getFirstAddress();
        if (address != null) {
            region.setAddsheng(address.getSheng());
            region.setAddshi(address.getShi());
            region.setAddxian(address.getXian());
            region.setPostcode(address.getPostcode());
            ((EditText) findViewById(R.id.address_other)).setText(address.getOther());
        }
        // Runs even without an address, so the button shows the placeholder and the postcode field
        // is emptied.
        updateRegion();
        findViewById(R.id.ssq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaneEditContactsActivity.this, PlaneSelectSSQActivity.class);
                // The current choice is passed so the picker can start from it.
                intent.putExtra("params_sheng", region.getAddsheng());
                intent.putExtra("params_shi", region.getAddshi());
                intent.putExtra("params_xian", region.getAddxian());
                startActivityForResult(intent, REQUEST_SSQ);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty province shows "省/市/区"; otherwise the button shows province, city and district
     * joined by slashes. The postcode field is overwritten from the region each time.
     */
    private void updateRegion() {
        ((Button) findViewById(R.id.ssq)).setText(region.getAddsheng().length() == 0 ? "省/市/区"
                : region.getAddsheng() + "/" + region.getAddshi() + "/" + region.getAddxian());
        ((EditText) findViewById(R.id.postcode)).setText(region.getPostcode());
    }

    private void save() {
        contacts.setName(text(R.id.name));
        contacts.setPhonenum(text(R.id.phone));
        // PlaneContacts.isEffective decides this. When it fails, nothing is sent and the screen
        // stays open.
        if (!contacts.isEffective()) {
            showMessage("请填写联系人姓名和手机号码");
            return;
        }
        // Without a chosen province, the first address is left as it was. The postcode is taken
        // from the field, so a hand-edited postcode is saved.
        if (region.getAddsheng().length() > 0) {
            contacts.setFirstAddress(new PlaneContacts.Address(region.getAddsheng(), region.getAddshi(),
                    region.getAddxian(), text(R.id.address_other), text(R.id.postcode)));
        }
        ((PlaneLoginActModel) getActModel()).httpSaveContacts(contacts, editing ? "update" : "add");
        // The result is set right after the request call, without waiting for the server's reply.
        setResult(RESULT_OK, new Intent().putExtra("C", contacts));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the region and postcode unchanged.
        if (requestCode == REQUEST_SSQ && resultCode == RESULT_OK && data != null) {
            region.setAddsheng(data.getStringExtra("params_sheng"));
            region.setAddshi(data.getStringExtra("params_shi"));
            region.setAddxian(data.getStringExtra("params_xian"));
            // Looks up the postcode for the new district; updateRegion then puts it into the
            // field.
            region.updatePostcode(this, app.getDbPath());
            updateRegion();
        }
    }
}
