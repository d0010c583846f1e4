/*
 * Gson body of the my-courses calls: a page of courses plus a pagination total that can exceed the
 * page's size.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest {

	private List<Course> courses;
	private Pagination pagination;

	public List<Course> getCourses() { return courses; }
	public Pagination getPagination() { return pagination; }

	public static class Pagination {
		private int total;
		public int getTotal() { return total; }
	}
}
