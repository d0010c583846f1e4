/*
 * Shows one lecture: the Serializable extra named lecture picks a fragment through
 * LectureFragmentFactory, added straight into the content root.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

public class LectureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// registers the asset fragments
			Class.forName(ArticleLectureFragment.class.getName());
			getFragmentManager().beginTransaction().add(android.R.id.content,
					LectureFragmentFactory.newLectureFragment((Lecture) getIntent().getSerializableExtra("lecture"))).commit();
		} catch (ReflectiveOperationException e) {
			// Reflection failures are checked exceptions; rethrowing them unchecked makes onCreate
			// fail rather than show nothing.
			throw new IllegalStateException(e);
		}
	}
}
