package com.melvitix.powerenter;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

 class KbdRenderer implements GLSurfaceView.Renderer {
    final PEKbdActivity activity;

    KbdRenderer(PEKbdActivity activity) {
        this.activity = activity;
    }

    public void onDrawFrame(GL10 paramGL10) {
        this.activity.jni.b();
    }

    public void onSurfaceChanged(GL10 paramGL10, int paramInt1, int paramInt2) {
        if (activity.screenWidth < activity.screenHeight) {
            activity.orientation = 0;
        } else if (activity.screenHeight < activity.screenWidth) {
            activity.orientation = 1;
        }
        activity.jni.a(activity.orientation, paramInt1, paramInt2);
        activity.jni.a(paramInt1, paramInt2);
    }

    public void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig) {
        activity.jni.a();
    }
}
