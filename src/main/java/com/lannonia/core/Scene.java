/*
 * The constructor fixes the eye on the +z axis at nearPlane, looking at the origin, and inverts
 * that view once; resize must then run with the window size before the projections and frustums
 * hold values. Each resize rebuilds both projections from the same vertical field of view and
 * aspect, refreshes their buffers, and updates the perspective frustum and the overlay frustum
 * with the shared view matrix.
 */
package com.lannonia.core;

import app.math.FastMath;
import app.spatial.volume.Frustum;
import com.lannonia.core.renderer.Matrix;

/**
 * 场景
 * 
 * 保存视口尺寸、视角和远近平面，维护透视投影、覆盖层使用的正交投影、
 * 观察矩阵及其逆矩阵，并据此更新两个视锥。
 * 
 * 眼睛位于z轴上，距z=0平面nearPlane，朝原点看；视图都排在z=0平面附近。
 * 正交投影取z=0平面上的可见范围，所以覆盖层在该平面上与透视画面大小相同。
 * 
 * 相关类：
 * - GLRenderer：创建场景并在窗口尺寸变化时调用resize
 * - picking.Camera：按场景的视口和观察逆矩阵求触摸射线
 * - Culler：按getFrustum和getShadowFrustum裁剪场景和覆盖层
 */
public class Scene {

    private int width;

    private int height;

    /**
     * 竖直视角（弧度）
     */
    private float fieldOfView = FastMath.toRadians(45f);

    /**
     * 眼睛到z=0平面的距离
     */
    private float nearPlane = 6f;

    private float farPlane = 100f;

    /**
     * GL近裁剪面取nearPlane的十分之一，z=0平面前方的视图不被裁掉。
     */
    private float clipNear = nearPlane * 0.1f;

    private final Matrix projection = new Matrix();

    private final Matrix transparentProjection = new Matrix();

    private final Matrix view = new Matrix();

    /**
     * 观察矩阵的逆矩阵，把眼睛空间变到世界空间
     */
    private final Matrix viewTransform = new Matrix();

    private final Frustum frustum = new Frustum();

    private final Frustum shadowFrustum = new Frustum();

    private final DepthState depthState = new DepthState();

    private ShaderManager shaderManager;

    public Scene() {
        // Places the eye at (0, 0, nearPlane), looking at the origin, with +y as up.
        view.lookAt(0, 0, nearPlane, 0, 0, 0, 0, 1, 0);
        viewTransform.copyFrom(view);
        // The view is copied before inverting so view itself is kept; nothing here recomputes the
        // inverse later.
        viewTransform.invert();
        // The renderer reads the matrix buffers without refreshing them, so they are filled here.
        view.getBuffer(true);
    }

    /**
     * 窗口尺寸变化时重建两个投影并更新视锥。
     * 
     * @param width 宽度（像素）
     * @param height 高度（像素）
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // The casts avoid integer division; a height of 0 makes the aspect infinite, or NaN when
        // the width is also 0.
        float aspect = (float) width / (float) height;

        // Uses clipNear rather than nearPlane, so geometry between the eye and z=0 is still drawn.
        projection.setPerspective(fieldOfView, aspect, clipNear, farPlane);

        // The visible span of the z=0 plane, as GLRenderer.computeProjection works it out.
        float top = FastMath.tan(fieldOfView * 0.5f) * nearPlane;
        // With 45°, tan(22.5°) ≈ 0.414 times 6 gives top ≈ 2.49; at 1080×1920 the aspect is 0.5625
        // and right ≈ 1.40.
        float right = top * aspect;
        transparentProjection.setOrtho(-right, right, -top, top, clipNear, farPlane);

        // getBuffer(true) refreshes the float buffers the renderer reads, as the constructor does
        // for view.
        projection.getBuffer(true);
        transparentProjection.getBuffer(true);

        // Both frustums share the view matrix and differ only in their projection.
        frustum.update(projection.getMatrix(), view.getMatrix());
        shadowFrustum.update(transparentProjection.getMatrix(), view.getMatrix());
    }

    public void setShaderManager(ShaderManager shaderManager) {
        this.shaderManager = shaderManager;
    }

    public DepthState getDepthState() {
        return depthState;
    }

    /**
     * @return 场景视锥（透视投影）
     */
    public Frustum getFrustum() {
        return frustum;
    }

    /**
     * @return 覆盖层视锥（正交投影）
     */
    public Frustum getShadowFrustum() {
        return shadowFrustum;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFieldOfView() {
        return fieldOfView;
    }

    public float getNearPlane() {
        return nearPlane;
    }

    public float getFarPlane() {
        return farPlane;
    }

    /**
     * @return 观察逆矩阵（眼睛空间到世界空间）
     */
    public Matrix getViewTransform() {
        return viewTransform;
    }

    /**
     * @return 透视投影矩阵
     */
    public Matrix getMatrixStack() {
        // Returns the live perspective Matrix itself, which resize overwrites.
        return projection;
    }

    /**
     * @return 覆盖层的正交投影矩阵
     */
    public Matrix getTransparentMatrixStack() {
        return transparentProjection;
    }

    /**
     * @return 观察矩阵
     */
    public Matrix getViewMatrixStack() {
        return view;
    }
}
