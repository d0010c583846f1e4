/*
 * Stores courses as Gson JSON rows in a private SQLite table keyed by course id and reads them
 * back in id order; one instance, shared through the graph, keeps the database open.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseModel {

	private final Gson gson = new Gson();
	private final SQLiteDatabase db;

	public CourseModel(Context context) {
		db = context.openOrCreateDatabase("courses.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS course (id INTEGER PRIMARY KEY, json TEXT)");
	}

	public List<Course> getMyCourses() {
		List<Course> courses = new ArrayList<>();
		Cursor cursor = db.rawQuery("SELECT json FROM course ORDER BY id", null);
		while (cursor.moveToNext()) {
			courses.add(gson.fromJson(cursor.getString(0), Course.class));
		}
		cursor.close();
		return courses;
	}

	public void setMyCourses(List<Course> courses) {
		// Clears every row first, so courses missing from the new list disappear, along with any
		// curricula stored for them.
		db.delete("course", null, null);
		for (Course course : courses) {
			setCourseWithCurriculum(course);
		}
	}

	public void setCourseWithCurriculum(Course course) {
		ContentValues values = new ContentValues();
		values.put("id", course.getId());
		values.put("json", gson.toJson(course));
		// REPLACE overwrites a row with the same id, which is how a fetched curriculum replaces
		// the bare course stored earlier.
		db.insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
