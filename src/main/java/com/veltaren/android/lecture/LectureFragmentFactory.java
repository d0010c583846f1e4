/*
 * Maps asset types to self-registered fragment classes, then builds a lecture's fragment by
 * reflection and hands it the lecture.
 */
package com.veltaren.android.lecture;

import com.veltaren.android.dao.model.Lecture;

import java.util.HashMap;
import java.util.Map;

public class LectureFragmentFactory {

	private static final Map<String, Class<? extends BaseLectureFragment>> assetViews = new HashMap<>();

	public static void registerAssetView(String assetType, Class<? extends BaseLectureFragment> fragmentClass) {
		assetViews.put(assetType, fragmentClass);
	}

	public static BaseLectureFragment newLectureFragment(Lecture lecture) throws ReflectiveOperationException {
		// An unregistered type gives null and a NullPointerException; the class needs an
		// accessible no-argument constructor.
		BaseLectureFragment fragment = assetViews.get(lecture.getAsset().getAssetType()).getDeclaredConstructor().newInstance();
		fragment.mLecture = lecture;
		return fragment;
	}
}
