/*
 * Writes this device's id and RSA public key into a local SQLite database as soon as it is
 * constructed, then closes it.
 */
package com.dalritec.libs.util.test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalritec.libs.util.SclRsadesUtil;

import java.security.GeneralSecurityException;

/**
 * Makes the key database of the key exchange beside it: the table client_key holds this
 * device's id with its RSA public key from {@link SclRsadesUtil}, the key the exchange sends to
 * the server.
 */
public class SclMakeDatabaseUtil extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "sclrsades.db";

	public SclMakeDatabaseUtil(Context context) {
		super(context, DATABASE_NAME, null, 1);
		SclRsadesUtil util = SclRsadesUtil.defaultInstance(context);
		try {
			// getWritableDatabase creates the file and runs onCreate on first use, so the table
			// exists before the insert. device_id is the primary key, so each run replaces the
			// row. Because the key pair is kept only in memory, a new process stores a new key.
			getWritableDatabase().execSQL("INSERT OR REPLACE INTO client_key (device_id, public_key) VALUES (?, ?)",
					new Object[] { util.getDeviceId(), util.getPublicKeyString() });
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} finally {
			close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE client_key (device_id TEXT PRIMARY KEY, public_key TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
