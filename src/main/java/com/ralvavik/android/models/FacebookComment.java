/*
 * Wraps a single comment's text, which Gson reads and writes under the "text" key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookComment {
	
	@SerializedName("text")
	@Expose
	public String text;

	public FacebookComment(String text) {
		super();
		this.text = text;
	}
	
}
