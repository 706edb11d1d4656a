/*
 * Records a story's position, source and story_url_id as primitive longs, so any key absent from
 * the JSON reads as 0.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectedStory implements Serializable {
	public long position;
	public long source;
	@SerializedName("story_url_id")
	public long storyUrlId;
	
	public SelectedStory() {
	}
	
	public long getPosition() {
		return position;
	}
	
	public long getSource() {
		return source;
	}
	
	public long getStoryUrlId() {
		return storyUrlId;
	}
}
