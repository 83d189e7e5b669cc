/*
 * Keeps one act model per activity class name, where a later put replaces the earlier one, and
 * creates the database and image folders when they are asked for.
 */
package com.quavitia.core;

import android.app.Application;

import java.io.File;
import java.util.HashMap;

/**
 * The application of the framework: it hands act models from one screen to the next (registered
 * under the activity's class name) and names the folders for databases and images.
 */
public class KxApplication extends Application {

	private final HashMap<String, KxActModel> actModels = new HashMap<String, KxActModel>();

	public KxActModel getActModelWithActivityName(String activityName) {
		return actModels.get(activityName);
	}

	public void putActModelWithActivityName(String activityName, KxActModel model) {
		actModels.put(activityName, model);
	}

	public String getDbPath() {
		return makeDir("db");
	}

	public String getImagePath() {
		return makeDir("images");
	}

	private String makeDir(String name) {
		// Null when external storage is not available, so the app's internal files folder is used
		// instead; the path is returned even if mkdirs fails.
		File dir = getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(getFilesDir(), name);
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
