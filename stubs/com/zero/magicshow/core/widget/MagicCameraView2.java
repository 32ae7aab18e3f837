// Stand-in for the MagicShow library's camera preview: there is no camera device here, the view
// draws a plain preview colour; its engine keeps the camera state and takes the pictures.
package com.zero.magicshow.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zero.magicshow.core.camera.CameraEngine2;

@SuppressLint("ViewConstructor")
public class MagicCameraView2 extends View {
    public interface OnTakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    private final CameraEngine2 cameraEngine2 = new CameraEngine2(this);
    private float ratio;
    private OnTakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    /** No surface here; kept for the callers. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** Height / width of the preview. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setTakePhotoListener(OnTakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void switchCamera() {
        cameraEngine2.switchCamera();
        invalidate();
    }

    /** Called by the engine with a taken picture. */
    public void onPictureTaken(Bitmap bitmap) {
        if (takePhotoListener != null) takePhotoListener.onTakePhoto(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(cameraEngine2.isFront() ? 0xFF2A2A2E : 0xFF202024);
    }
}
