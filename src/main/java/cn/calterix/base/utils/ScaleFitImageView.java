/*
 * Image view that, when its scale type is MATRIX, scales its drawable by one uniform factor during
 * measurement so it fills the content width, the content height, or both. The mode comes from XML
 * or from setMatrixScaleType, and choosing any mode but NONE switches the scale type to MATRIX.
 * onMeasure computes the factor from the measured size minus padding and the drawable's intrinsic
 * size. It installs that factor as the image matrix with no translation of its own.
 */
package cn.calterix.base.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.calterix.base.R;

/**
 * 这是一个支持缩放{@link Matrix}的{@link AppCompatImageView}</br>
 *
 * 可在xml中设置{@link MatrixFitType}。</br>
 * Note: 这将影响{@link AppCompatImageView#getScaleType()}={@link ImageView.ScaleType#MATRIX}</br>
 */
public class ScaleFitImageView extends AppCompatImageView {

    private MatrixFitType mMatrixFitType;
    /**
     * Reused for every measure pass and reset before each new scale.
     */
    private Matrix mMatrix;

    public ScaleFitImageView(Context context) {
        super(context);
        // Each constructor sets NONE before reading attributes, because setMatrixScaleType acts
        // only when the new type differs from the current one.
        mMatrixFitType = MatrixFitType.NONE;
        mMatrix = new Matrix();
    }

    public ScaleFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrixFitType = MatrixFitType.NONE;
        mMatrix = new Matrix();
        initFromAttributes(context, attrs, 0);
    }

    public ScaleFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMatrixFitType = MatrixFitType.NONE;
        mMatrix = new Matrix();
        initFromAttributes(context, attrs, defStyle);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null)
            return;
        // MatrixFitType.NONE.type is 0, which here means no default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleFitImageView, defStyle, MatrixFitType.NONE.type);
        int type = a.getInt(R.styleable.ScaleFitImageView_sfiv_matrix_fit_type, MatrixFitType.NONE.type);
        // Integers that match no mode map to NONE.
        setMatrixScaleType(MatrixFitType.parseType(type));
        a.recycle();
    }

    /**
     * 需要设置与{@link ScaleFitImageView}匹配的{@link MatrixFitType}</br>
     * Note: 这将影响{@link AppCompatImageView#getScaleType()}={@link ImageView.ScaleType#MATRIX}</br>
     *
     * @param type {@link MatrixFitType}
     */
    public void setMatrixScaleType(MatrixFitType type) {
        // Setting NONE leaves a MATRIX scale type in place; onMeasure then installs a scale of 1.
        if (type != mMatrixFitType) {
            mMatrixFitType = type;
            if (mMatrixFitType.equals(MatrixFitType.NONE) || ImageView.ScaleType.MATRIX == getScaleType()) {
                requestLayout();
                invalidate();
            } else {
                // The scale type change brings on the next layout, where onMeasure applies the
                // fit.
                setScaleType(ImageView.ScaleType.MATRIX);
            }
        }
    }

    /**
     * 返回与{@link ScaleFitImageView}匹配的{@link MatrixFitType}</br>
     *
     * @return {@link MatrixFitType}
     */
    public MatrixFitType getMatrixFitType() {
        return mMatrixFitType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Drawable d = getDrawable();
        if (null != d && ImageView.ScaleType.MATRIX == getScaleType() && null != mMatrixFitType) {
            float scale = 1.f;
            int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            if (MatrixFitType.FIT_X.equals(mMatrixFitType)) {
                // Example: content width 300 and drawable width 150 give a scale of 2.
                scale = contentWidth / (float) drawableWidth;
            } else if (MatrixFitType.FIT_Y.equals(mMatrixFitType)) {
                scale = contentHeight / (float) drawableHeight;
            } else if (MatrixFitType.FIT_ALL.equals(mMatrixFitType)) {
                // Example: content 300x400, drawable 150x100: the width scale of 2 gives a height
                // of 200, which is under 400, so the scale becomes 4 and the 600-wide image
                // overflows the width.
                scale = contentWidth / (float) drawableWidth;
                int scalableHeight = (int) (drawableHeight * scale);
                if (scalableHeight < contentHeight) {
                    scale = contentHeight / (float) drawableHeight;
                }
            }
            mMatrix.reset();
            mMatrix.setScale(scale, scale);
            setImageMatrix(mMatrix);
        }
    }

    public enum MatrixFitType {
        /**
         * 不起作用
         */
        NONE(0),
        /**
         * 宽度适合：缩放宽度以填充最大可用宽度
         */
        FIT_X(1),
        /**
         * 匹配高度：缩放高度以填充最大可用高度
         */
        FIT_Y(2),
        /**
         * 匹配所有：缩放宽度以填充可用宽度，然后如果该缩放高度not fill，则缩放高度以填充可用高度。
         */
        FIT_ALL(3);
        final int type;

        MatrixFitType(int type) {
            this.type = type;
        }

        /**
         * Linear search over the declared modes; an unknown value returns NONE rather than
         * throwing.
         */
        public static MatrixFitType parseType(int type) {
            for (MatrixFitType fitType : values()) {
                if (fitType.type == type) {
                    return fitType;
                }
            }
            return NONE;
        }
    }
}
