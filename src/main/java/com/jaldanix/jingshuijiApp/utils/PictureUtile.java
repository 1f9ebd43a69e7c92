/*
 * Opens the PictureSelector gallery to pick one image, which is cropped and compressed. The result
 * comes back to the calling activity's onActivityResult under PictureConfig.CHOOSE_REQUEST, not as
 * a return value. The nested engine lets the selector draw thumbnails, folders and previews with
 * Glide. One shared engine instance serves every call.
 */
package com.jaldanix.jingshuijiApp.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 头像选择：相册单选一张图片，裁剪并压缩，结果回到 onActivityResult(CHOOSE_REQUEST)。
 */
public class PictureUtile {

    /**
     * selectList is passed as the already selected media, so the gallery opens with those items
     * marked. The caller's onActivityResult must check CHOOSE_REQUEST to tell this result from
     * other requests.
     */
    public static void getHead(Activity activity, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                // forResult 要求设置 ImageEngine，否则抛出 NullPointerException
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .enableCrop(true)
                .compress(true)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 相册里的图片用 Glide 加载 */
    private static class GlideEngine implements ImageEngine {
        /**
         * Holds no state, so one instance is enough for every selector.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid cells load the same way as full images, with Glide's default
            // sizing.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
