// Stand-in for Banner 1.x's ImageLoader (not served in the API the app calls): the app's
// GlideImageLoader extends it to load each banner page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
