/*
 * Builds the dependency graph once in onCreate and hands it to injection sites; addToSharedPref
 * writes synchronously into the same UserInfo preferences the lecture screens read.
 */
package com.veltaren.android;

import android.app.Application;

import dagger.ObjectGraph;

public class UdemyApplication extends Application {

	private ObjectGraph objectGraph;

	@Override
	public void onCreate() {
		super.onCreate();
		objectGraph = ObjectGraph.create(new UdemyModule(this));
	}

	public ObjectGraph getObjectGraph() {
		return objectGraph;
	}

	public void addToSharedPref(String key, String value) {
		getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
