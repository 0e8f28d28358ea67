/*
 * Picasso transformation that redraws each loaded bitmap as a ringed circle through ImageUtil.
 */
package com.yj.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class MyTransForm implements Transformation {
    String url;

    int width;

    public MyTransForm(String url, int width) {
        this.url = url;
        this.width = width;
    }

    /**
     * Width enters the cache key only above 1: width 3 with url "a" gives "cir3a", while widths 0
     * and 1 both give "cira".
     */
    @Override
    public String key() {
        //是否进行自定义宽度圆圈覆盖
        return width > 1 ? "cir" + width + url : "cir" + url;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = ImageUtil.drawCircleWithRing(source, width);

        if (source != null) {
            source.recycle();
        }
        return result;
    }
}
