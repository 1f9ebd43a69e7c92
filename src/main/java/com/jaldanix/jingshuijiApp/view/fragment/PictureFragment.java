/*
 * Shows a banner slideshow of the image addresses passed in the "mStringList" argument, loaded
 * through GlideImageLoader. With no arguments or no such list, the banner is left unset and is not
 * started.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class PictureFragment extends Fragment {
    private Banner mPicture_banner;
    private Bundle mArguments;
    private ArrayList<String> mStringList;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        mArguments = getArguments();
        initView(view);
        initData();
        return view;
    }

    private void initView(@NonNull View view) {
        mPicture_banner = view.findViewById(R.id.picture_banner);
        if (mArguments != null) {
            // getStringArrayList returns null when the key is absent, and initData checks for that
            // before using the list.
            mStringList = mArguments.getStringArrayList("mStringList");
        }
    }

    private void initData() {
        if (mStringList != null) {
            // Images and the loader are set before start(), which begins the slideshow.
            mPicture_banner.setImages(mStringList);
            mPicture_banner.setImageLoader(new GlideImageLoader());
            mPicture_banner.start();
        }
    }
}
