/*
 * Shows one tutorial page as an image, a heading and a body text. onCreate reads the page from the
 * "page" argument. onCreateView fills the bound views from the resource ids carried by that Page
 * constant, and onDestroyView releases the bindings.
 */
package com.ralvavik.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;

public class TutorialFragment extends Fragment {

    /**
     * Each constant holds three resource ids: a drawable, a heading string and a body string.
     */
    public enum Page {

        NewsFromFriends(R.drawable.tutorial_news_from_friends, R.string.tutorial_newsfromfriends_heading, R.string.tutorial_newsfromfriends_body),
        ShareWithFriends(R.drawable.tutorial_sharewithfriends, R.string.tutorial_sharewithfriends_heading, R.string.tutorial_sharewithfriends_body),
        BeFirstToKnow(R.drawable.tutorial_befirsttoknow, R.string.tutorial_befirsttoknow_heading, R.string.tutorial_befirsttoknow_body);

        public int drawable;
        public int heading;
        public int body;

        private Page(int drawable, int heading, int body) {
            this.drawable = drawable;
            this.heading = heading;
            this.body = body;
        }
    }

    public Page page;

    @InjectView(R.id.ivTutorial) public ImageView ivTutorial;
    @InjectView(R.id.tvTutorialHeading) public TextView tvTutorialHeading;
    @InjectView(R.id.tvTutorialBody) public TextView tvTutorialBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: arguments must be set and must hold a Page under "page", since
        // onCreateView reads page's fields directly.
        page = (Page) getArguments().getSerializable("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.inject(this, v);

        ivTutorial.setImageDrawable(getActivity().getResources().getDrawable(page.drawable));
        // The int overload of setText takes a string resource id, so heading and body resolve from
        // resources for the current configuration.
        tvTutorialHeading.setText(page.heading);
        tvTutorialBody.setText(page.body);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
