/*
 * An ImageView that draws its bitmap itself through a stored matrix instead of through the
 * superclass drawable. setImageDrawable and setBasebitmap turn the input into a bitmap and record
 * its size and the top offset that would centre it on the phone height. setImageMatrix copies the
 * matrix into mMatrix, which onDraw uses, and setScale builds that matrix from the scale held in
 * the view's tag.
 */
package com.yj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yj.util.ImageUtil;
import com.yj.util.WindowUtil;

public class ScaleImage extends ImageView
{

    private Matrix                  mMatrix          = new Matrix();
    private int                     mWidth;
    private int                     mHeight;
    private int BaseHeight;
    Bitmap Basebitmap;
    public void setBasebitmap(Bitmap basebitmap) {
        Basebitmap = basebitmap;
        int phoneHight = WindowUtil.getPhoneHeight(getContext());
        mHeight =  Basebitmap.getHeight();
        mWidth = Basebitmap.getWidth();
        // Offset that centres the bitmap vertically; example: phone height 1920 and bitmap height
        // 800 give (1920-800)/2 = 560.
        BaseHeight = (phoneHight - mHeight)/2;
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // The drawable is not passed to the superclass; only the converted bitmap is kept and
        // drawn.
        Basebitmap = ImageUtil.Drawable2Bitmap(drawable);
        if (null!=Basebitmap) {
            int phoneHight = WindowUtil.getPhoneHeight(getContext());
            mHeight =  Basebitmap.getHeight();
            mWidth = Basebitmap.getWidth();
            BaseHeight = (phoneHight - mHeight)/2;  
        }
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
    
    public int getmHeight() {
       
        return mHeight;
    }
    
    public int getmWidth() {
        
        return mWidth;
    }
    
    public int getBaseHeight() {
        return BaseHeight;
    }


    public ScaleImage(Context context)
    {
        super(context);
        mMatrix.setScale(1.0f, 1.0f);
    }

    public ScaleImage(Context context, AttributeSet attr)
    {
        super(context,attr);
        mMatrix.setScale(1.0f, 1.0f);
    }

    public ScaleImage(Context context, AttributeSet attr,int destyle) {
        super(context);
        mMatrix.setScale(1.0f, 1.0f);
    }


    @Override
    protected void onDraw( Canvas canvas )
    {
        // Draws nothing while no bitmap is set.
        if (null!=Basebitmap) {
            canvas.drawBitmap(Basebitmap, mMatrix, null);  
        }  
    }
    
    public void setScale()
    {
        // The tag must be an ImageReader.ViewHolder; it is cast without a check.
        ImageReader.ViewHolder holder = (ImageReader.ViewHolder) getTag();
        

        Matrix matrix = new Matrix();
        matrix.setScale(holder.scale, holder.scale);
        this.setImageMatrix(matrix);
    }

    public void setYScale(float scale)
    {
        Matrix matrix = new Matrix();
        matrix.setScale(1, scale);
    }

    @Override
    public void setImageMatrix( Matrix matrix )
    {
        // Keeps a copy so onDraw uses the latest matrix.
        mMatrix.set(matrix);
        super.setImageMatrix(matrix);
    }


}
