package com.dramenia.tokeddriver.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the avatar to a circle: the largest centred square of the
 * source, drawn through a circular mask on a transparent background.
 */
public class CircleTransform extends BitmapTransformation
{
	public CircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// This is the largest centred square. For example, a 400x300 source gives size 300, x 50
		// and y 0.
		final int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		final int x = (toTransform.getWidth() - size) / 2;
		final int y = (toTransform.getHeight() - size) / 2;

		Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
		// A pooled bitmap may hold old pixels, so it is cleared before drawing.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if( null == result ) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} else {
			result.eraseColor(Color.TRANSPARENT);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// The circle touches all four edges of the square. The corners outside it stay
		// transparent.
		final float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	public String getId() {
		// Every instance shares one id, because the output depends only on the source bitmap.
		return getClass().getName();
	}
}
