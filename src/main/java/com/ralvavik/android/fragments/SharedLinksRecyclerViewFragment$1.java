package com.ralvavik.android.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ralvavik.android.adapters.SharedLinksRecyclerViewAdapter;
import com.ralvavik.android.helpers.StoryActivityHelper;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.SharedLink;

/**
 * Opens clicked links through StoryActivityHelper, passing the fragment's feed type, user feed
 * type and feed URL.
 */
public class SharedLinksRecyclerViewFragment$1 implements
		SharedLinksRecyclerViewAdapter.SharedLinkClickListener {

	public SharedLinksRecyclerViewFragment$1(SharedLinksRecyclerViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLinkClicked(SharedLink link) {
		if (link != null) {
			StoryActivityHelper.openStory(this.fragment.getActivity(), link, SharedLinksRecyclerViewFragment.getFeedType(this.fragment),
					SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment), SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
		}
	}

	@Override
	public void onLinkOpenedWithType(SharedLink link, Utils.FeedType feedType) {
		if (link != null) {
			StoryActivityHelper.openStory((Activity)this.fragment.getActivity(),
					link,
					feedType,
					SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment),
					SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
		}
	}

	@Override
	public void onLinkLongClicked(SharedLink link, Utils.FeedType feedType) {
		if (link != null) {
			StoryActivityHelper.showStoryMenu(this.fragment.getActivity(),
					link,
					feedType,
					SharedLinksRecyclerViewFragment.getUserFeedType(this.fragment),
					SharedLinksRecyclerViewFragment.getFeedUrl(this.fragment));
		}
	}

	@Override
	public void onVideoClicked(SharedLink link, ImageView imageView) {
		VideoPlayerDialogFragment videoDialog = VideoPlayerDialogFragment.newInstance(link.getVideoUri(),
				link.getVideoUriType());
		videoDialog.callback = new VideoPlayerDialogFragment.VideoPlayerDialogCallback() {

		};
		// Goes through the fragment so the dialog is added to the back stack and the listener is
		// notified.
		SharedLinksRecyclerViewFragment.showVideoDialog(this.fragment, videoDialog);
	}

	@Override
	public void onHeaderClicked(View transition) {
		Feed feed = SharedLinksRecyclerViewFragment.getFeed(this.fragment);
		this.fragment.startActivity(feed.isUserFeed() ? SharedLinksRecyclerViewFragment.getUserFeedIntent(this.fragment, feed)
				: SharedLinksRecyclerViewFragment.getCustomFeedIntent(this.fragment, feed));
	}

	public final SharedLinksRecyclerViewFragment fragment;
}
