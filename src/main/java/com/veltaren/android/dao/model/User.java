/*
 * User parsed by Gson from the current-user and fraud-check calls.
 */
package com.veltaren.android.dao.model;

public class User {

	private Long id;
	private String email;

	public Long getId() { return id; }
	public String getEmail() { return email; }
}
