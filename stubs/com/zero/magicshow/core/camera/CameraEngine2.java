// Stand-in for the MagicShow library's camera engine: there is no camera device here. Flash and
// facing are kept as state, focus completes after a short delay, and a picture is the preview
// view drawn into a bitmap of its size.
package com.zero.magicshow.core.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    public interface OnFocusCompleteListener {
        void OnFocusComplete();
    }

    private final MagicCameraView2 view;
    private boolean flashOn;
    private boolean front;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** Sets the flash and returns its new state. */
    public boolean switchFlash(boolean on) {
        flashOn = on;
        return flashOn;
    }

    public void switchCamera() {
        front = !front;
        flashOn = false;
    }

    public boolean isFront() {
        return front;
    }

    public void clickFocus(float x, float y, OnFocusCompleteListener listener) {
        view.postDelayed(listener::OnFocusComplete, 500);
    }

    public void takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.post(() -> view.onPictureTaken(bitmap));
    }
}
