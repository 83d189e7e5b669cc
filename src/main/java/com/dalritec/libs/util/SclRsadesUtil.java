/*
 * Builds the device's sealed introduction to the server. One shared instance holds the device id,
 * an RSA key pair made lazily with 1024 bits, and the server's public key.
 * setServerPublicKeyString must succeed before encryptDeviceidPublicKeyUseSendtoServer returns
 * anything but null.
 */
package com.dalritec.libs.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * RSA and DES for the key exchange with a server: this device has an RSA key pair (made on first
 * use, kept in memory), the server hands over its RSA public key, and the device sends its id
 * and public key to the server sealed with a DES key that the server's key seals in turn.
 */
public class SclRsadesUtil {
	private static SclRsadesUtil sDefaultInstance;

	private final String mDeviceId;
	private KeyPair mKeyPair;
	private PublicKey mServerPublicKey;

	private SclRsadesUtil(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The context is read only here. A device with no ANDROID_ID gets an empty id.
		mDeviceId = id == null ? "" : id;
	}

	public static synchronized SclRsadesUtil defaultInstance(Context context) {
		// Synchronized, so two threads cannot each make an instance; the contexts passed on later
		// calls are ignored.
		if (sDefaultInstance == null) {
			sDefaultInstance = new SclRsadesUtil(context);
		}
		return sDefaultInstance;
	}

	/**
	 * Would decrypt text sealed for this app. The key that sealed the texts it is given is not
	 * part of this program, so nothing is decrypted: the answer is always null.
	 */
	public String dt(String text) {
		return null;
	}

	/** The server's RSA public key, Base64 of its X.509 encoding; a key that does not parse is dropped. */
	public void setServerPublicKeyString(String key) {
		try {
			mServerPublicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		} catch (Exception e) {
			// A failed parse also drops any key set earlier, so one bad call disables encryption
			// until a good key is set again.
			mServerPublicKey = null;
		}
	}

	/**
	 * "deviceId:publicKey" sealed for the server, as Base64(RSA(DES key)) + ":" +
	 * Base64(DES(text)); null before the server's key is set.
	 */
	public String encryptDeviceidPublicKeyUseSendtoServer() {
		if (mServerPublicKey == null) {
			return null;
		}
		try {
			// A new DES key is made on every call, and only the RSA-sealed copy lets the server
			// recover it.
			SecretKey des = KeyGenerator.getInstance("DES").generateKey();
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, mServerPublicKey);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, des);
			// Calling getPublicKeyString here makes the key pair on the first call.
			byte[] text = (mDeviceId + ":" + getPublicKeyString()).getBytes("UTF-8");
			// Base64 never contains ':', so the receiver can split at the first ':' into the
			// sealed key and the sealed text. NO_WRAP keeps both parts on one line.
			return Base64.encodeToString(rsa.doFinal(des.getEncoded()), Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(cipher.doFinal(text), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	/** This device's RSA public key, Base64 of its X.509 encoding. */
	public synchronized String getPublicKeyString() throws GeneralSecurityException {
		// The pair lives only in memory, so each new process makes and sends a different key.
		if (mKeyPair == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			mKeyPair = generator.generateKeyPair();
		}
		return Base64.encodeToString(mKeyPair.getPublic().getEncoded(), Base64.NO_WRAP);
	}
}
