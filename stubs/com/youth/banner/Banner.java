// Stand-in for Banner 1.x (not served in the API the app calls): a FrameLayout with one ImageView
// per image, filled by the ImageLoader; it shows one page at a time and, while autoplay is on,
// moves to the next page every delay, wrapping around.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mPages = new ArrayList<>();
    private List<?> mImages;
    private ImageLoader mImageLoader;
    private int mDelayTime = 2000;
    /** On unless the caller turns it off. */
    private boolean mAutoPlay = true;
    private int mCurrent;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                showPage((mCurrent + 1) % mPages.size());
                scheduleNext();
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    /** Builds the pages from the images given so far and shows the first. */
    public Banner start() {
        mHandler.removeCallbacks(mNextPage);
        removeAllViews();
        mPages.clear();
        if (mImages != null) {
            for (Object path : mImages) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (mImageLoader != null) {
                    mImageLoader.displayImage(getContext(), path, page);
                }
                mPages.add(page);
            }
        }
        showPage(0);
        scheduleNext();
        return this;
    }

    private void showPage(int index) {
        mCurrent = index;
        for (int i = 0; i < mPages.size(); i++) {
            // INVISIBLE rather than GONE so hidden pages keep their size for the loader.
            mPages.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mNextPage);
        if (mAutoPlay && mPages.size() > 1) {
            mHandler.postDelayed(mNextPage, mDelayTime);
        }
    }

    /** The timer runs only while the banner is on screen (e.g. HomeFragment's header row). */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
