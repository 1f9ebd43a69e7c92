/*
 * Plays one video passed in through the fragment arguments. The "mVideo" URL is set on the JC
 * standard player, and Glide loads the "mCover_picture" URL into the player's thumbnail. The
 * arguments must be read before initView copies them, and initView must run before initData. If
 * either string is missing, the player is left without a video or a cover.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jaldanix.jingshuijiApp.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoFragment extends Fragment   {

    private JCVideoPlayerStandard mVideo_jc;
    private String mVideo;
    private String mCover_picture;
    private Bundle mBundle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mBundle = getArguments();
        initView(view);
        initData();
        return view;

    }

    private void initView(View view) {
        mVideo_jc = view.findViewById(R.id.video_jc);
        if (mBundle != null) {
            mVideo = mBundle.getString("mVideo");
            mCover_picture = mBundle.getString("mCover_picture");
        }
    }

    private void initData() {
        // Both values are required, because a video with no cover, or a cover with no video, is
        // not set up.
        if (mVideo != null && mCover_picture != null) {
            mVideo_jc.setUp(mVideo, 0, "");
            Glide.with(getContext()).load(mCover_picture).into(mVideo_jc.thumbImageView);
        }

    }


}
