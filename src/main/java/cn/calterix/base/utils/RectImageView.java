/*
 * Draws its image as a circle or as a rounded rectangle with an optional stroked border and
 * per-corner rounding, taking shape, border, radius, corner flags and source offsets from XML
 * attributes in the constructor. onDraw turns the drawable into a bitmap and caches a BitmapShader
 * per bitmap. It sets the shader matrix either to stretch the bitmap over the inner area or, when
 * a start or top offset is given, to scale it uniformly and anchor it to an edge. It then fills
 * the shape with that shader. With no usable bitmap, or type none, the stock ImageView drawing
 * runs instead.
 */
package cn.calterix.base.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.calterix.base.R;

/**
 * Description：
 * 1、圆形，圆角矩形，边框样式显示，支持4角显隐控制
 * xml attr：
 * rect_image_type: none / circle / rounded_rect, pred:none
 * rect_image_radius: if type=rounded_rect use radius set corner, pred:0
 * rect_image_border_width: border width, pred:0
 * rect_image_border_color: border color, pred:transparent
 * rect_image_left_top: corner show?, pred:true
 * rect_image_left_bottom: corner show?, pred:true
 * rect_image_right_top: corner show?, pred:true
 * rect_image_right_bottom: corner show?, pred:true
 * 2、可设置图片起始边距，自适应缩放图片显示样式
 * rect_image_src_padding_start: start padding filter
 * rect_image_src_padding_top: top padding filter
 * 两种同时存在时，仅生效start
 */
public class RectImageView extends AppCompatImageView {

    /**
     * mType, read from rect_image_type, is compared against these values in onDraw.
     */
    int TYPE_NONE = 0;
    int TYPE_CIRCLE = 1;
    int TYPE_ROUNDED_RECT = 2;

    private int DEFAULT_TYPE = TYPE_NONE;

    private int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
    private int DEFAULT_BORDER_WIDTH = 0;
    /**
     * Given in dp and converted through dip2px; 0 dp stays 0 px.
     */
    private int DEFAULT_RECT_ROUND_RADIUS = 0;

    private boolean DEFAULT_CORNER = true;

    private Paint mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectBorder = new RectF();
    private RectF mRectBitmap = new RectF();

    private int srcPaddingStart = 0;
    private int srcPaddingTop = 0;

    /**
     * Reused between draws and reset whenever the partial-corner outline is rebuilt.
     */
    private Path pBitmap = new Path();

    /**
     * The bitmap the current shader was built from, compared by reference to decide whether the
     * shader must be recreated.
     */
    private Bitmap mRawBitmap = null;
    private BitmapShader mShader = null;
    private Matrix mMatrix = new Matrix();

    private int mType;
    private int mBorderColor;
    private int mBorderWidth;
    private int mRectRoundRadius;

    private boolean cLeftTop;
    private boolean cLeftBottom;
    private boolean cRightTop;
    private boolean cRightBottom;

    /**
     * Style values are read only here; no method in the class changes them afterwards.
     */
    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RectImageView);

        mType = array.getInt(R.styleable.RectImageView_rect_image_type, DEFAULT_TYPE);
        mBorderColor = array.getColor(R.styleable.RectImageView_rect_image_border_color, DEFAULT_BORDER_COLOR);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.RectImageView_rect_image_border_width, dip2px(DEFAULT_BORDER_WIDTH));
        mRectRoundRadius = array.getDimensionPixelSize(R.styleable.RectImageView_rect_image_radius, dip2px(DEFAULT_RECT_ROUND_RADIUS));

        cLeftTop = array.getBoolean(R.styleable.RectImageView_rect_image_left_top, DEFAULT_CORNER);
        cLeftBottom = array.getBoolean(R.styleable.RectImageView_rect_image_left_bottom, DEFAULT_CORNER);
        cRightTop = array.getBoolean(R.styleable.RectImageView_rect_image_right_top, DEFAULT_CORNER);
        cRightBottom = array.getBoolean(R.styleable.RectImageView_rect_image_right_bottom, DEFAULT_CORNER);

        // Both offsets are read, but onDraw uses the top offset only when the start offset is 0.
        srcPaddingStart = array.getDimensionPixelSize(R.styleable.RectImageView_rect_image_src_padding_start, 0);
        srcPaddingTop = array.getDimensionPixelSize(R.styleable.RectImageView_rect_image_src_padding_top, 0);

        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // For a ColorDrawable this is a newly allocated bitmap on each draw, so the reference
        // check below rebuilds the shader every time.
        Bitmap mBitmap = getBitmap(getDrawable());

        if (mBitmap == null || mType == TYPE_NONE) {
            super.onDraw(canvas);
            return;
        }

        //view宽度
        int width = getWidth();
        //view高度
        int height = getHeight();
        //取最小值
        int size = Math.min(width, height);
        //绘制宽高，圆形时取最小值
        float drawWidth = mType == TYPE_CIRCLE ? size : width;
        // A circle uses the top-left square of side min(width, height); for example, a 200x120
        // view draws a 120x120 circle at its left.
        float drawHeight = mType == TYPE_CIRCLE ? size : height;

        //边框宽度一半
        float bStrokeWidth = mBorderWidth / 2.0f;
        //边框宽度两倍
        float foubWidth = mBorderWidth * 2;

        //设置着色器
        if (mShader == null || mRawBitmap != mBitmap) {
            //源bitmap对象不同时，重新创建着色器
            mRawBitmap = mBitmap;
            // CLAMP repeats edge pixels wherever the scaled bitmap does not cover the shape.
            mShader = new BitmapShader(mRawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        // Example: view 300x200, offset 60, bitmap 180x90: scale 360/180 = 2, so the image is
        // 360x180, pushed 60 left so its right edge meets the view's, and 20 down so its bottom
        // meets the view's bottom.
        if (srcPaddingStart != 0 && width + srcPaddingStart > 0) {
            float sca = (width + srcPaddingStart) / (float) mBitmap.getWidth();
            mMatrix.setScale(sca, sca);
            mMatrix.postTranslate(-srcPaddingStart, height - (mBitmap.getHeight() * sca));
        } else if (srcPaddingTop != 0 && height + srcPaddingTop > 0) {
            float sca = (height + srcPaddingTop) / (float) mBitmap.getHeight();
            mMatrix.setScale(sca, sca);
            mMatrix.postTranslate(width - (mBitmap.getWidth() * sca), -srcPaddingTop);
        } else {
            //设置着色器变换矩阵
            //图片缩放
            mMatrix.setScale((drawWidth - foubWidth) / mBitmap.getWidth(),
                (drawHeight - foubWidth) / mBitmap.getHeight());
        }

        // Each branch rebuilds the matrix with setScale, so nothing accumulates between draws. In
        // the default branch the bitmap is stretched to the draw size minus twice the border, e.g.
        // a 100x100 view with a 4 px border and a 46x46 bitmap gives a scale of 92/46 = 2.
        mShader.setLocalMatrix(mMatrix);

        //图片画笔设置着色器
        mPaintBitmap.setShader(mShader);

        //边框画笔设置为空心画笔
        mPaintBorder.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its outline, which is why the outlines below are inset by half
        // the border width.
        mPaintBorder.setStrokeWidth(mBorderWidth);
        //边框颜色
        mPaintBorder.setColor(mBorderWidth > 0 ? mBorderColor : 0);

        //抗锯齿设置，需要设置偏移 画笔居中问题
        if (mType == TYPE_CIRCLE) {
            // Example: size 120, border 4: the border circle has radius 58, so the stroke spans
            // 56..60; after translating by 4, the image circle has radius 56 at view centre 60 and
            // meets the stroke's inner edge.
            float radius = size / 2.0f;
            //绘制边框
            canvas.drawCircle(radius, radius, radius - bStrokeWidth, mPaintBorder);
            // Moves the origin to the inner corner so the shader's bitmap, which starts at 0,0,
            // lines up with the image shape.
            canvas.translate(mBorderWidth, mBorderWidth);
            //绘制图片
            canvas.drawCircle(radius - mBorderWidth, radius - mBorderWidth, radius - mBorderWidth, mPaintBitmap);
        } else if (mType == TYPE_ROUNDED_RECT) {
            // Only with all four corners rounded is a border drawn; the partial-corner path below
            // draws the image alone, in untranslated view coordinates.
            if (cLeftTop && cLeftBottom && cRightBottom && cRightTop) {
                //绘制边框
                mRectBorder.set(bStrokeWidth, bStrokeWidth, drawWidth - bStrokeWidth, drawHeight - bStrokeWidth);
                mRectBitmap.set(0, 0, drawWidth - foubWidth, drawHeight - foubWidth);
                // Radius 10 and border 4 give a stroke path radius of 8, so the stroke's outer
                // edge is at radius 10, and an image radius of 6; both are clamped at 0.
                float dlSide0 = Math.max(mRectRoundRadius - bStrokeWidth, 0);
                float fsxR = (mRectRoundRadius - mBorderWidth > 0 ? (mRectRoundRadius - mBorderWidth) : 0);
                canvas.drawRoundRect(mRectBorder, dlSide0, dlSide0, mPaintBorder);
                canvas.translate(mBorderWidth, mBorderWidth);
                //绘制图片
                canvas.drawRoundRect(mRectBitmap, fsxR, fsxR, mPaintBitmap);
            } else {
                // Each rounded corner is a quarter arc inside a square of side 2r, and the square
                // is moved clockwise around the four corners: arcs start at 180, 270, 0 and 90
                // degrees. Square corners are plain line joins.
                float doubleRadiusOfRound = mRectRoundRadius * 2;
                RectF rectF = new RectF(0, 0, doubleRadiusOfRound, doubleRadiusOfRound);
                pBitmap.reset();
                if (cLeftTop) {
                    pBitmap.moveTo(0, doubleRadiusOfRound);
                    pBitmap.arcTo(rectF, 180, 90);
                } else {
                    pBitmap.moveTo(0, 0);
                }
                float tx = drawWidth - doubleRadiusOfRound;
                // Example: width 200, radius 10: the square now spans x 180..200 at the top right.
                rectF.offset(tx, 0);
                if (cRightTop) {
                    pBitmap.lineTo(tx, 0);
                    pBitmap.arcTo(rectF, 270, 90);
                } else {
                    pBitmap.lineTo(drawWidth, 0);
                }
                float ty = drawHeight - doubleRadiusOfRound;
                rectF.offset(0, ty);
                if (cRightBottom) {
                    pBitmap.lineTo(drawWidth, ty);
                    pBitmap.arcTo(rectF, 0, 90);
                } else {
                    pBitmap.lineTo(drawWidth, drawHeight);
                }
                // Shifts by 2r minus the width, so the square returns to x 0..2r while staying at
                // the bottom.
                rectF.offset(doubleRadiusOfRound - drawWidth, 0);
                if (cLeftBottom) {
                    pBitmap.lineTo(doubleRadiusOfRound, drawHeight);
                    pBitmap.arcTo(rectF, 90, 90);
                } else {
                    pBitmap.lineTo(0, drawHeight);
                }
                pBitmap.close();
                // Each arcTo joins the current point with a straight line, so the path stays one
                // closed outline.
                canvas.drawPath(pBitmap, mPaintBitmap);
            }
        }
    }

    // 根据手机分辨率从dp转成px
    private int dip2px(int dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds half up: density 2.75 and 3 dp give 8.25 + 0.5, truncated to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a BitmapDrawable's own bitmap, and paints a new bitmap the size of a ColorDrawable's
     * bounds in its colour; any other drawable gives null. Bitmap.createBitmap rejects a zero
     * width or height, so a ColorDrawable with empty bounds throws here.
     */
    public Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color),
                Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }
}
