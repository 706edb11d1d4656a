/*
 * Deprecated empty fragment; loading it builds and discards one Gson instance.
 */
package com.ralvavik.android.fragments;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;

@Deprecated
public class LoginServicesFragment extends Fragment {

    static {
        new GsonBuilder().create();
    }

}
