/*
 * GL renderer for the keyboard activity: it forwards each surface lifecycle step to the activity's
 * native library, passing along the new surface size and an orientation flag taken from the
 * activity's screen size.
 */
package com.melvitix.powerenter;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

 class KbdRenderer implements GLSurfaceView.Renderer {
    final PEKbdActivity activity;

    KbdRenderer(PEKbdActivity activity) {
        this.activity = activity;
    }

    public void onDrawFrame(GL10 gl) {
        this.activity.jni.b();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Orientation is 0 when width is less than height and 1 when greater; a square screen
        // keeps the previous value.
        if (activity.screenWidth < activity.screenHeight) {
            activity.orientation = 0;
        } else if (activity.screenHeight < activity.screenWidth) {
            activity.orientation = 1;
        }
        activity.jni.a(activity.orientation, width, height);
        activity.jni.a(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        activity.jni.a();
    }
}
