/*
 * Runs an OpenGL ES 2.0 frame loop for a view surface. The constructor builds the scene, shaders,
 * textures, picking camera, culler, two render bins and the renderer, and wraps itself in a
 * RenderLoop. Each onDrawFrame call lets that loop run its queued tasks and then call update,
 * which clears the frame, culls the content view and draws the two bins. Size changes resize the
 * scene, and touches move the picking cursor. attachSurface must run before anything that uses the
 * surface.
 */
package com.lannonia.core;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.math.FastMath;
import app.spatial.volume.Frustum;
import app.spatial.volume.Plane;
import app.geom.Vector32;
import app.math.projection.size.ProjectionSize;
import app.math.projection.size.ProjectionSizeImpl;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.queue.RenderBins;
import com.lannonia.core.picking.Camera;
import com.lannonia.core.picking.IntersectTest;
import com.lannonia.core.picking.RayTester;
import com.lannonia.core.renderer.Renderer;
import com.a.a.view.Culler;
import com.a.a.view.GLView2;
import com.a.a.view.RootView;
import com.a.a.view.ScopedHandler;

import java.util.ArrayList;

/**
 * OpenGL渲染器基类
 * 
 * 创建渲染循环、场景、着色器管理器等组件，
 * 负责每帧的绘制、触摸事件转发、渲染模式切换和投影尺寸计算。
 * 
 * 相关类：
 * - Scene：场景
 * - GLState：GL状态缓存
 * - ShaderManager：着色器管理器
 * - TextureManager：纹理管理器
 */
public class GLRenderer implements com.a.a.view.Renderer {
    public static Plane defaultState = new Plane(Vector32.UNIT_Z, 0);

    private ShaderManager shaderManager;

    /**
     * 渲染状态
     */
    private GLState state;

    /**
     * 渲染模式
     * 
     * 记录最近一次设置的渲染模式。
     */
    private RenderMode renderMode;

    private TextureManager resources;

    private AudioManager audioManager;

    protected GLView2 surface;

    /**
     * 场景
     */
    private Scene scene;

    private IntersectTest pool;

    private final RenderLoop renderLoop;

    private Camera sceneRenderer;

    private Culler drawer;

    private RenderBins bufferA;

    private RenderBins bufferB;

    private Renderer interactor;

    private HandlerThread handlerThread;

    private ScopedHandler handler;

    private float touchSlop;

    private float doubleTapSlop;

    private long lastEventTime = -1;

    protected int frameLimit = 100;
    
    protected boolean paused = false;

    /**
     * 监听器列表
     * 
     * 存储通过addListener注册的监听器。
     */
    protected ArrayList hooks = new ArrayList();

    /**
     * ViewConfiguration scales both slops by display density; they are read once, at the end of
     * the constructor.
     */
    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
    }

    /**
     * Gives the full height, 2·tan(fov/2)·near, and the full width, height times aspect ratio, at
     * the near plane pushed out by cameraDistance, so top and right are not half extents; a null
     * projection gets a new object. Example: tan(fov/2) = 0.5, near plane 1 and cameraDistance 1
     * give near 2 and height 2, and a 1920×1080 scene gives width about 3.56.
     */
    public ProjectionSize computeProjection(ProjectionSize projection, float cameraDistance) {
        /**
         * 获取场景
         */
        final Scene scene = this.scene;
        
        /**
         * 计算投影参数
         */
        float near = scene.getNearPlane() + cameraDistance;
        // Both sides are cast to float so the ratio keeps its fraction; a zero height makes it
        // infinite or NaN.
        float aspectRatio = (float) scene.getWidth() / (float) scene.getHeight();
        float fov = scene.getFieldOfView();
        float top = FastMath.tan(fov * 0.5f) * near * 2;
        float right = top * aspectRatio;

        if (projection == null) {
            projection = new ProjectionSizeImpl();
        }

        projection.setWidth(right);
        projection.setHeight(top);

        return projection;
    }

    /**
     * With no content view nothing is culled; otherwise both bins go to the culler, and update
     * draws them afterward.
     */
    protected void drawContent() {
        final RootView v = surface.getContentView();
        if (v == null) {
            return;
        }
        drawer.cull(scene, bufferA, bufferB, v);
    }

    /**
     * 播放音效
     * 
     * @param soundId 音效ID
     */
    public void playSound(int soundId) {
        audioManager.playSoundEffect(soundId);
    }

    /**
     * The scene is resized first, so the camera reads the new size when it sets its viewport.
     */
    public void onSurfaceResized(int width, int height) {
        scene.resize(width, height);
        sceneRenderer.setViewport(scene);
        System.out.println("windowsize width=" + width + " height=" + height);

    }

    /**
     * 更新渲染器状态
     * 
     * 绘制一帧：先绘制内容，再渲染两组渲染队列，最后执行帧后回调。
     * 
     * @param time 当前时间
     * @param tpf 时间间隔
     */
    public final void update(long time, long tpf) {
        // drawFrame clears the buffers and runs the culler before the bins are drawn, and the
        // transparent bin is drawn only after the opaque one.
        drawFrame(scene, state);
        interactor.renderOpaque(bufferA);
        interactor.renderTransparent(bufferB);
        afterFrame(scene, state);
    }

    /**
     * 将事件加入队列
     * 
     * 将动画添加到渲染循环的任务队列中，并请求渲染。
     * 
     * @param r 动画对象
     */
    public void queueEvent(Animation r) {
        // The loop's queue keeps only persistent tasks that are not already queued, so other
        // animations are dropped; requestRender needs a surface from attachSurface.
        renderLoop.getTaskQueue().add(r);
        requestRender();
    }

    /**
     * 绘制帧
     * 
     * 清空颜色和深度缓冲区、设置线宽、启用深度状态并绘制内容。
     * 
     * @param scene 场景
     * @param state 渲染状态
     */
    protected void drawFrame(final Scene scene, final GLState state) {
        // Color is cleared to fully transparent black and depth is cleared too, so each frame
        // starts empty.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glLineWidth(2f);
        scene.getDepthState().setEnabled(true);
        drawContent();
    }

    /**
     * 附加渲染表面
     * 
     * 保存渲染表面，首次调用时启动处理线程，并创建处理程序。
     * 
     * @param view 渲染表面
     */
    public void attachSurface(GLView2 view) {
        // The thread is started only on the first attach and reused afterward; the handler is
        // rebuilt each time, bound to the newest view and that thread's looper.
        surface = view;
        if (handlerThread == null) {
            handlerThread = new HandlerThread("GLHandlerThread");
            handlerThread.start();
        }
        handler = new ScopedHandler(view, handlerThread.getLooper());
    }

    /**
     * 添加监听器
     * 
     * 监听器尚未注册时加入列表。
     * 
     * @param hook 监听器对象
     */
    public void addListener(Hook hook) {
        // contains uses equals, so a hook equal to one already registered is not added again.
        if (!hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    /**
     * 处理触摸事件
     * 
     * 将触摸坐标传给场景渲染器。
     * 
     * @param event 触摸事件
     * @return 总是返回true
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = (float) event.getX();
        float y = (float) event.getY();
        // Only the position is forwarded, whatever the action, and returning true consumes every
        // event.
        sceneRenderer.setCursor(x, y);
        return true;
    }

    /**
     * 释放并重新初始化着色器管理器和资源管理器持有的资源。
     */
    public void onResume() {
        // ContextHolder supplies the context it stored in the constructor.
        shaderManager.release();
        resources.release();
        shaderManager.initPrograms(ContextHolder.getContext());
        resources.init(ContextHolder.getContext());
    }

    /**
     * 帧渲染后的回调
     * 
     * 默认实现为空，子类可以重写。
     * 
     * @param scene 场景对象
     * @param state 渲染状态
     */
    protected void afterFrame(Scene scene, GLState state) {

    }

    /**
     * 获取触摸滑动阈值
     * 
     * @return 触摸滑动阈值
     */
    public float getTouchSlop() {
        return touchSlop;
    }

    /**
     * 获取双击滑动阈值
     * 
     * @return 双击滑动阈值
     */
    public float getDoubleTapSlop() {
        return doubleTapSlop;
    }

    /**
     * 获取渲染循环
     * 
     * @return 渲染循环对象
     */
    public final RenderLoop getRenderLoop() {
        return renderLoop;
    }

    /**
     * 获取相交测试对象
     * 
     * @return 相交测试对象
     */
    public IntersectTest getPool() {
        return pool;
    }

    /**
     * 获取场景
     * 
     * @return 场景对象
     */
    public Scene getScene() {
        return scene;
    }

    /**
     * 获取场景的视锥
     * 
     * @return 视锥对象
     */
    public Frustum getFrustum() {
        return scene.getFrustum();
    }

    /**
     * 获取拾取相机
     * 
     * @return 按最近一次触摸求出射线的相机
     */
    public Camera getCamera() {
        return sceneRenderer;
    }

    /**
     * 获取渲染线程处理程序
     * 
     * @return 渲染线程处理程序
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 构造函数
     * 
     * 初始化渲染器，创建渲染循环和各个组件。
     * 
     * @param context 应用上下文
     */
    public GLRenderer(Context context) {
        // ContextHolder.init must run before onResume, which reads the context back from it.
        FastMath.setTableSize(16384);
        ContextHolder.init(context);
        shaderManager = new ShaderManager();
        shaderManager.initPrograms(context);
        state = new GLState();
        resources = TextureManager.getInstance();
        resources.init(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        scene = new Scene();
        scene.setShaderManager(shaderManager);

        // The loop only stores this renderer while it is still being built and calls its update
        // later, from onDrawFrame.
        renderLoop = new RenderLoop(60, this);

        pool = new RayTester();
        sceneRenderer = new Camera(scene);
        drawer = new Culler();
        // bufferA is drawn as opaque and bufferB as transparent in update.
        bufferA = new RenderBins(64, 64, 0);
        bufferB = new RenderBins(64, 64, 0);
        interactor = new Renderer(scene, state);
        initTouchSlop(context);
    }

    /**
     * 请求渲染
     * 
     * 向渲染表面请求重新渲染。
     */
    public void requestRender() {
        surface.requestRender();
    }

    /**
     * 设置高填充率模式
     * 
     * 将渲染表面设置为连续渲染。
     */
    public void setHighFillRateMode() {
        surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        renderMode = RenderMode.MODE_HIGH_FILL_RATE;
    }

    /**
     * 设置低功耗模式
     * 
     * 将渲染表面设置为按需渲染。
     */
    public void setLowPowerMode() {
        surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderMode = RenderMode.MODE_LOWER_POWER;
    }

    public GLView2 getSurface() {
        return surface;
    }

    public ProjectionSize computeDefaultProjection() {
        return computeProjection(null, 0);
    }

    /**
     * 渲染线程回调：表面尺寸变化时更新场景视口。
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        onSurfaceResized(width, height);
    }

    /**
     * 渲染线程回调：每帧运行一次渲染循环。
     */
    @Override
    public void onDrawFrame() {
        // The zeros are ignored, because RenderLoop.update reads System.nanoTime itself.
        renderLoop.update(0, 0);
    }

}
