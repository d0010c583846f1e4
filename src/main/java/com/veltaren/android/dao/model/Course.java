/*
 * Course parsed by Gson and stored whole, curriculum included, as JSON by CourseModel.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class Course {

	private Long id;
	private String title;
	private List<Lecture> curriculum;

	public Long getId() { return id; }
	public List<Lecture> getCurriculum() { return curriculum; }
}
