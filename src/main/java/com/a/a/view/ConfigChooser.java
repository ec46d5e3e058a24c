/*
 * Base for choosing an EGL config. The constructor stores an attribute list, extended for ES 2
 * contexts, and chooseConfig asks EGL for the matching configs and lets the subclass's
 * chooseMatchingConfig pick one. A failed query, zero matches or a null pick each end in
 * IllegalArgumentException. The host's eglContextClientVersion is read only once, at construction,
 * so it must be set before the chooser is created.
 */
package com.a.a.view;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class ConfigChooser implements EglConfigChooser {
    protected int[] configSpec;
    final GLView2 surfaceView;

    public ConfigChooser(GLView2 surfaceView, int[] configSpec) {
        this.surfaceView = surfaceView;

        // surfaceView has to be assigned first because filterConfigSpec reads its client version.
        this.configSpec = filterConfigSpec(configSpec);
    }

    abstract EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

    // For ES 2 contexts, requests an ES 2 renderable config in place of the trailing EGL_NONE.
    private int[] filterConfigSpec(int[] configSpec) {
        if (this.surfaceView.eglContextClientVersion != 2) {
            return configSpec;
        }

        int len = configSpec.length;
        int[] newConfigSpec = new int[len + 2];

        // The input must end with EGL_NONE, and copying len - 1 entries drops it. A 13-entry spec
        // becomes 15 entries: the first 12, then EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT and
        // EGL_NONE.
        System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
        newConfigSpec[len - 1] = EGL14.EGL_RENDERABLE_TYPE;

        newConfigSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
        newConfigSpec[len + 1] = EGL10.EGL_NONE;
        return newConfigSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs;
        int[] num_config = new int[1];
        // The first call passes no array and only learns how many configs match; the second call
        // fills an array of that size.
        if (!egl.eglChooseConfig(display, this.configSpec, null, 0, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        configs = new EGLConfig[numConfigs];

        if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }

        EGLConfig config = chooseMatchingConfig(egl, display, configs);

        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }

        return config;
    }

}
