/*
 * Wraps a Bitmap and uploads it to a GL texture on demand: bind creates a texture name on first
 * use, binds it to GL_TEXTURE_2D and uploads only while dirty. setBitmap and release set dirty,
 * and release also forgets the texture id, so the next bind generates a new name and uploads
 * again. With recycle set, the bitmap is freed after upload, and the isRecycled check then skips
 * any later upload.
 */
package com.lannonia.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 材质（位图纹理）
 * 
 * 持有一张位图，第一次绑定或标记为脏时上传到GL纹理。
 * 设置了回收时，上传后回收位图。
 * 
 * 相关类：
 * - RenderStates：保存绘制时使用的材质
 * - TextureManager：按资源ID加载并缓存材质
 */
public class Material {

    private Bitmap bitmap;

    private String name;

    private boolean mipmap;

    private boolean recycle;

    /**
     * 位图改变后为true，下次绑定时重新上传
     */
    private boolean dirty = true;

    /**
     * GL纹理ID，0表示尚未创建
     */
    private int textureId;

    /**
     * A one-element array reused to receive the output of glGenTextures.
     */
    private final int[] scratch = new int[1];

    public Material() {
    }

    public Material(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 从drawable资源解码位图。
     * 
     * @param resId 资源ID
     * @param name 名称，为null时使用资源名
     */
    public Material(int resId, String name) {
        Resources res = ContextHolder.getContext().getResources();
        // Needs ContextHolder.init to have run; if decoding fails, bitmap is null and bind then
        // skips the upload.
        this.bitmap = BitmapFactory.decodeResource(res, resId);
        this.name = name != null ? name : res.getResourceEntryName(resId);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.dirty = true;
    }

    public void setMipmap(boolean mipmap) {
        this.mipmap = mipmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * 绑定到纹理单元0，需要时先上传位图。
     */
    public void bind() {
        // An id of 0 means no texture yet or one released; a new name always needs an upload.
        if (textureId == 0) {
            GLES20.glGenTextures(1, scratch, 0);
            textureId = scratch[0];
            dirty = true;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Without a live bitmap, nothing is uploaded, but the texture stays bound either way.
        if (dirty && bitmap != null && !bitmap.isRecycled()) {
            // Mipmapped minification needs glGenerateMipmap after the upload, which happens below.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamping keeps sampling at the edges from wrapping to the opposite side.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads level 0, using the bitmap's own format and type.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            if (mipmap) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
            // Cleared before the recycle check, so the bitmap is not uploaded again on later
            // binds.
            dirty = false;
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * GL上下文重建后，纹理需要重新创建和上传。
     */
    void release() {
        // The old texture name is only forgotten, not deleted.
        textureId = 0;
        dirty = true;
    }
}
