/*
 * Holds the API endpoint and bearer token as mutable statics that tests reassign.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

	public static String bearerToken;

	// the system property "api.url", else this machine
	public static String baseUrl = System.getProperty("api.url", "http://localhost:8089");
}
