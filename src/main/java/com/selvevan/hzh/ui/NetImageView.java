package com.selvevan.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvevan.orchard.R;

/**
 * ImageView that loads its picture from a URL (Glide); an empty URL shows the placeholder.
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, String url) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setImageUrlForNewGoods(url);
    }

    /** Goods thumbnails: cropped to fill. */
    public void setImageUrlForNewGoods(String url) {
        load(url, true);
    }

    /** Coupon pictures: shown whole. */
    public void setImageUrl2(String url) {
        load(url, false);
    }

    /** Ads and shop banners: cropped to fill. */
    public void setImageUrlad(String url) {
        load(url, true);
    }

    private void load(String url, boolean crop) {
        if (url == null || url.equals("")) {
            Glide.clear(this);
            setImageResource(R.mipmap.photo_default);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(getContext()).load(url).placeholder(R.mipmap.photo_default)
                .error(R.mipmap.photo_default).diskCacheStrategy(DiskCacheStrategy.ALL);
        (crop ? request.centerCrop() : request.fitCenter()).into(this);
    }
}
