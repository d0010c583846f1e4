/*
 * Article asset read by Gson; Serializable because Lecture, which holds it, travels as an Intent
 * extra.
 */
package com.veltaren.android.dao.model;

import java.io.Serializable;

public class Asset implements Serializable {

	private String assetType;
	private String articleBodyHTML;

	public String getAssetType() { return assetType; }
	public String getArticleBodyHTML() { return articleBodyHTML; }
}
