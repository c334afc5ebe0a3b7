/*
 * A full-screen camera preview drawn into a TextureView, plus an update check on creation. The
 * camera opens when the texture becomes available or, if it already is, on resume. It is stopped
 * and released on pause, so only the resumed activity holds it. The activity is the update
 * listener and finishes when the check reports completion.
 */
package com.privodex.rookie.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.privodex.lib.others.JBCheckUpdate;
import com.privodex.rookie.R;

public class CaptureActivity extends Activity implements JBCheckUpdate.OnCheckUpdateListener, TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textureView = new TextureView(this);
        textureView.setSurfaceTextureListener(this);
        setContentView(textureView);

        // The listener and dialog strings are set before the two calls that check for an update
        // and can show its dialog.
        JBCheckUpdate.register(getApplication(), this);
        JBCheckUpdate.registerDialogString(getString(R.string.update_title), getString(R.string.update_message),
                getString(R.string.update_ok), getString(R.string.update_later));
        JBCheckUpdate.checkUpdateAndShowUpdateAlertDialog();
        JBCheckUpdate.showUpdateAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first creation the texture is not ready yet and the preview starts from
        // onSurfaceTextureAvailable. After a pause, the texture can still exist with no new
        // callback, so the preview starts here.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    @Override
    protected void onPause() {
        // Releasing on pause frees the camera for other apps; nulling the field makes a later
        // pause skip this block.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            // Camera.open() gives the first back-facing camera, or null if there is none; in that
            // case the next call throws and is caught like any other failure, which is only
            // printed.
            camera = Camera.open();
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onCheckUpdateComplete() {
        finish();
    }

    @Override
    public void onCheckUpdateCancel() {
    }
}
