/*
 * Builds and holds the intro screen as one process-wide instance. A vertical layout puts a
 * TextureView frame, which takes all height left by the start button, above that button, and a
 * looping MediaPlayer plays its video into the texture. initMediaData creates and starts the
 * player. When the texture becomes available the player draws to it and the video is scaled to
 * fill the view; when the texture is destroyed the player is released. initMediaData must run
 * before the texture is available, since that callback uses the player.
 */
package com.privodex.rookie.intro.manager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privodex.lib.others.JBResource;

public class IntroViewManager implements TextureView.SurfaceTextureListener {

    private static IntroViewManager manager;

    private final LinearLayout rootLayout;
    private final FrameLayout topTextureFrameView;
    private final TextureView topTextureView;
    private final Button startButton;
    private MediaPlayer mediaPlayer;

    public static void newManager(Context context, FragmentManager fragmentManager) {
        manager = new IntroViewManager(context);
    }

    public static IntroViewManager getManager() {
        return manager;
    }

    private IntroViewManager(Context context) {
        topTextureView = new TextureView(context);
        topTextureView.setSurfaceTextureListener(this);
        topTextureFrameView = new FrameLayout(context);
        topTextureFrameView.addView(topTextureView);
        startButton = new Button(context);
        startButton.setText(JBResource.getString("intro_start"));
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the frame all the space the button does not take.
        rootLayout.addView(topTextureFrameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        rootLayout.addView(startButton);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mediaPlayer.setSurface(new Surface(surface));
        updateTextureViewSize(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player lives only as long as this texture; showing the video again needs a new
        // initMediaData call.
        mediaPlayer.release();
        mediaPlayer = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public FrameLayout getTopTextureFrameView() {
        return topTextureFrameView;
    }

    public Button getStartButton() {
        return startButton;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void initMediaData(Context context) {
        // MediaPlayer.create prepares the raw "intro" resource before returning, and returns null
        // if that fails.
        mediaPlayer = MediaPlayer.create(context, JBResource.getId("raw", "intro"));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    // Fills the view with the video at its own aspect, cropping the rest.
    public void updateTextureViewSize(int viewWidth, int viewHeight) {
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        // The larger ratio makes the video cover both dimensions.
        float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // The TextureView already stretches the video to the view, so each axis is divided by the
        // view size to undo that stretch before applying the uniform scale about the center.
        // Example: view 1080×1920, video 1920×1080 gives scale = max(0.5625, 1.778) = 1.778, sx =
        // 1920×1.778/1080 ≈ 3.16 and sy = 1.0, so the sides are cropped.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        topTextureView.setTransform(matrix);
    }
}
