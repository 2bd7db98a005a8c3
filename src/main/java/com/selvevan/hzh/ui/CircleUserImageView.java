/*
 * Shows an avatar loaded through Glide, clipped to a circle of half the view's smaller side that
 * is rebuilt on each size change; a null or empty URL shows the default photo.
 */
package com.selvevan.hzh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvevan.orchard.R;

/**
 * Round user avatar.
 */
public class CircleUserImageView extends ImageView {

    private final Path clip = new Path();

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageUrl3(String url) {
        // Clearing first cancels any pending load for this view, so it cannot replace the default
        // image when it finishes later.
        if (url == null || url.equals("")) {
            Glide.clear(this);
            setImageResource(R.mipmap.photo_default);
            return;
        }
        Glide.with(getContext()).load(url).placeholder(R.mipmap.photo_default).error(R.mipmap.photo_default)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // For a 100 by 80 view the circle is centred at (50, 40) with radius 40, so the wider
        // sides are cut off.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip confined to this draw pass.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
