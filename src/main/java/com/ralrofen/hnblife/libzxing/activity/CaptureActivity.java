/*
 * Opens the camera while the activity is resumed, shows the preview in preview_view and runs ZXing
 * on each frame until one decodes. onResume and surfaceCreated both attach the preview surface,
 * because either may come first. onPause releases everything onResume acquired.
 */
package com.ralrofen.hnblife.libzxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralrofen.hnblife.R;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview. A decoded text returns with RESULT_FIRST_USER and
 * extra "result"; the buttons return RESULT_OK with toPayment or toCaptureActivity.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    Camera camera;
    SurfaceView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
        findViewById(R.id.btn_to_payment).setOnClickListener(this);
        findViewById(R.id.btn_rescan).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Throws when the camera is busy and returns null when there is no back-facing camera;
            // in either case no preview starts.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (camera == null) {
            return;
        }
        // On a first resume the surface may not exist yet, which is why surfaceCreated repeats
        // this step.
        setPreviewDisplay(previewView.getHolder());
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release, and camera is set to null so surfaceCreated
            // skips a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that still arrive after finish() are ignored.
        if (data == null || camera == null || isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result;
        try {
            // Searches the whole frame. The source reads the first width*height bytes as
            // luminance, which is the Y plane of the default NV21 preview format.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code was found in this frame, so it waits for the next one.
            return;
        } catch (IllegalArgumentException e) {
            // Bad frame dimensions are skipped the same way as a failed decode.
            return;
        }
        // The callback is unhooked first so later frames cannot deliver a second result.
        camera.setPreviewCallback(null);
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_to_payment:
                intent.putExtra("toPayment", true);
                break;
            case R.id.btn_rescan:
                intent.putExtra("toCaptureActivity", true);
                break;
        }
        // Any other view id still returns RESULT_OK, just without an extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
