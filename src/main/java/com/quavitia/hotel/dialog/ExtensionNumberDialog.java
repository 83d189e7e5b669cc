/*
 * Alert dialog that displays an extension number with a call button and a close button. The call
 * button dials only the main number, leaves the dialog open, and records the call into the history
 * list passed in. The close button cancels the dialog, and so does a touch outside it.
 */
package com.quavitia.hotel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.bean.CallMessage;
import com.quavitia.hotel.util.Tools;

import java.util.List;

public class ExtensionNumberDialog extends AlertDialog {

	private LayoutInflater inflater;
	private Context mContext;
	private View mContentView;
	private String mNumber;
	private String extNum;
	private TextView mExtNumberTV;
	private Button mCloseButton;
	private Button mCallButton;
	private CallMessage mCallMessage;
	private List<CallMessage> mCallMessages;

	public ExtensionNumberDialog(Context context, String number,
			String extNumber, List<CallMessage> callMessages, CallMessage callMessage) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mNumber = number;
		extNum = extNumber;
		mCallMessages = callMessages;
		mCallMessage = callMessage;
		// The layout is attached with setView and its views are looked up directly, so they exist
		// before show is called.
		mContentView = inflater.inflate(R.layout.extnumber_dialog, null);
		this.setView(mContentView);
		this.setCanceledOnTouchOutside(true);
		mCallButton = (Button) mContentView
				.findViewById(R.id.callNumber);
		mExtNumberTV = (TextView) mContentView
				.findViewById(R.id.extnumber);
		mExtNumberTV.setText(extNum);
		// Both listener fields are already assigned here, because field initializers run after
		// super() and before the rest of the constructor body.
		mCallButton.setOnClickListener(callTelephoneClickListener);
		mCloseButton = (Button) mContentView
				.findViewById(R.id.ButtonClose);
		mCloseButton.setOnClickListener(closeClickListener);
	}

	private android.view.View.OnClickListener closeClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ExtensionNumberDialog.this.cancel();
		}
	};
	private android.view.View.OnClickListener callTelephoneClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
				// With an empty main number the button does nothing and no call is recorded. The
				// extension is never part of the dialed string.
				if (!Tools.isEmpty(mNumber)) {
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri.parse("tel:"
									+ mNumber));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(phoneIntent);
					Tools.recordMessage(mCallMessages, mCallMessage);
				}
		}
	};

}
