package com.lannonia.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * 纹理管理器
 * 
 * 按drawable资源ID加载材质并缓存，同一资源只解码一次。
 * GL上下文丢失时release让所有材质在下次绑定时重新上传。
 * 
 * 相关类：
 * - Material：位图纹理
 * - GLRenderer：初始化和释放管理器
 */
public class TextureManager {

    private static final TextureManager instance = new TextureManager();

    private Resources resources;

    private final SparseArray cache = new SparseArray();

    public static TextureManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        resources = context.getResources();
    }

    /**
     * 加载资源对应的材质，已加载过时返回缓存的材质。
     * 
     * @param resId drawable资源ID
     * @param mipmap 是否生成多级纹理
     * @return 材质
     */
    public Material loadTexture(int resId, boolean mipmap) {
        Material material = (Material) cache.get(resId);
        if (material == null) {
            material = new Material(BitmapFactory.decodeResource(resources, resId));
            material.setName(resources.getResourceEntryName(resId));
            material.setMipmap(mipmap);
            cache.put(resId, material);
        }
        return material;
    }

    /**
     * 把Drawable按固有尺寸画进位图，生成新材质（不缓存）。
     * 
     * @param drawable 图形
     * @param name 材质名称
     * @return 材质
     */
    public Material loadTexture(Drawable drawable, String name) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        Material material = new Material(bitmap);
        material.setName(name);
        return material;
    }

    /**
     * 缓存的材质在新的GL上下文中重新上传。
     */
    public void release() {
        for (int i = 0; i < cache.size(); i++) {
            ((Material) cache.valueAt(i)).release();
        }
    }
}
