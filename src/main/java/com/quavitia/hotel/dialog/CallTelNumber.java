/*
 * Dials a phone number, and for a number of the form main,extension shows the extension in a
 * dialog instead of dialing it. Each callTel call reloads the call history and creates a fresh
 * CallMessage. It then either posts an ExtensionNumberDialog to the handler or places the call at
 * once, and both paths record the call into that history after starting it.
 */
package com.quavitia.hotel.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.quavitia.hotel.bean.CallMessage;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclTools;

import java.util.List;

public class CallTelNumber {
	Context mContext;
	Handler mHandler;
	CallMessage callMessage;
	List<CallMessage> callMessages;

	public CallTelNumber(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	/**
	 * Splits at the first comma only, so "12345,678" gives main "12345" and extension "678". A
	 * number without a comma, or any number when Tools.showsExtensionDialog() is false, is dialed
	 * whole.
	 */
	public void callTel(final String telNum) {
		initCallMessage();
		if (Tools.showsExtensionDialog()){
			if (telNum.contains(",")) {
				final String mainNumber = telNum.substring(0,
						telNum.indexOf(","));
				final String extNumber = telNum.substring(
						telNum.indexOf(",") + 1, telNum.length());
				// The dialog is built and shown on the handler's thread, so that thread must be
				// able to show UI.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ExtensionNumberDialog callDialog = new ExtensionNumberDialog(
								mContext, mainNumber, extNumber, callMessages,
								callMessage);
						callDialog.show();
					}
				});
			} else {
				callPhone(telNum);
			}
		} else {
			callPhone(telNum);
		}
	}
	
	/**
	 * 通过手机拨打电话
	 * @param num
	 */
	private void callPhone(String num) {
		// An empty number starts no call and records nothing.
		if (!SclTools.isEmpty(num)) {
			Intent phoneIntent = new Intent(
					"android.intent.action.CALL", Uri.parse("tel:"
							+ num));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(phoneIntent);
			Tools.recordMessage(callMessages, callMessage);
		}
	}

	private void initCallMessage() {
		callMessages = Sp.getCallMessages();
		callMessage = new CallMessage();
	}
}
