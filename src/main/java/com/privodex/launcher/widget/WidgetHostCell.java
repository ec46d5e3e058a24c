package com.privodex.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.colorpicker.ColorPickerListener;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;
import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;
import com.lannonia.core.picking.Camera;
import com.a.a.geometry.Geometry;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter between a renderable widget surface and {@link AppWidgetHostView}.
 */
public class WidgetHostCell extends FadingIcon implements LongClickListener,
        WidgetHost, ColorPickerListener, HexagonShape {

    /**
     * A throwaway canvas.
     */
    static final Canvas sCanvas = new Canvas();

    /**
     * The widget resize handle.
     */
    private FadingIcon resizeHandle;
    
    private float startX;
    
    private float startY;

    /**
     * The widget held by this wrapper.
     */
    private final AppWidgetHostView hostView;

    /**
     * @param width the width
     * @param height the height
     * @param material the content to be drawn in the empty surface
     * @param hostView the widget host view
     */
    public WidgetHostCell(float width, float height, Material material,
            AppWidgetHostView hostView) {
        super(width, height, material);
        // The constructor width and height are kept so the resize handle can be placed near the
        // right edge.
        this.startX = width;
        this.startY = height;
        this.hostView = hostView;
    }

    /**
     * Redraws the widget view into its bitmap and invalidates this cell.
     */
    private void reloadWidgetView() {
        AppItem info = (AppItem) getItemInfo();
        Launcher.getInstance().getWidgetDecorator().renderWidget(hostView, info.info);
        invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public void onFraction(float fraction) {
        super.onFraction(fraction);
        if (resizeHandle != null) {
            resizeHandle.onFraction(fraction);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onLongClick(GLView clicked) {
        DragLayer dragLayer = (DragLayer) getRenderer()
                .getContentView().onCleanStart();
        clicked.getShape().getStates().getMaterial();
        clicked.getShape().getGeometry();
        AppItem info = (AppItem) getItemInfo();
        
        // Only long presses on the resize handle reach here, since this cell is its long-click
        // listener; the press starts a drag of this widget while the finger is down.
        Launcher.getInstance().beginWidgetDrag(this, info);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onDragStart() {
    }

    /** {@inheritDoc} */
    @Override
    public void onDragEnd() {
    }

    /** {@inheritDoc} */
    @Override
    public void onApply(JSONObject json) {
        if (json != null) {
            AppItem info = (AppItem) getItemInfo();
            try {
                // The JSON is copied by a round trip through its string form, so later edits to
                // the argument do not change the stored extras.
                info.info.extras = new JSONObject(json.toString());
                ItemActions.updateCellInfo(Launcher.getInstance(), info.info);
                // The item is saved before the widget is redrawn. A parse failure skips both the
                // save and the redraw.
                reloadWidgetView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
 
    /** {@inheritDoc} */
    @Override
    public float getHalfHeight() {
        return getScaledHeight() * 0.5f;
    }

    /** {@inheritDoc} */
    @Override
    public float getHalfWidth() {
        return getScaledWidth() * 0.5f;
    }

    /** {@inheritDoc} */
    @Override
    public float getHalfHeightSpan() {
        return getScaledHeight() * 0.5f;
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel() {
    }

    /** {@inheritDoc} */
    @Override
    public float getHalfWidthSpan() {
        return getScaledWidth() * 0.5f;
    }

    /** {@inheritDoc} */
    @Override
    public float toLayoutX(float localX) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public float toLayoutY(float localY) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public HexagonView getParentLayout() {
        return null;
    }

    /**
     * Creates the resize handle if needed and shows it.
     */
    public void updateMaterial() {
        if (resizeHandle == null) {
            Material normal = TextureManager.getInstance().loadTexture(
                        R.drawable.dropdown_ic_arrow_normal_holo_light,
                        false);
            Material pressed = TextureManager.getInstance().loadTexture(
                    R.drawable.dropdown_ic_arrow_pressed_holo_light,
                    false);
            
            resizeHandle = new FadingIcon(
                    0.3f, 0.3f, pressed);

            resizeHandle.setFocusMaterial(pressed);
            resizeHandle.setNormalMaterial(normal);
            // Placed 0.3 in from the right edge, which equals the handle's own width, and at z
            // 0.05 so it sits just in front of the widget.
            resizeHandle.setOrigin(startX - 0.3f, 0, 0.05f);
            resizeHandle.setLongClickListener(this);
            add(resizeHandle);
        }

        resizeHandle.setVisible();
    }

    /**
     * Recycles the bitmap of this cell's material.
     */
    public void recycleBitmap() {
        Material material = getMaterial();
        if (material != null) {
            Bitmap bitmap = material.getBitmap();
            // Recycling twice is avoided, because touching a recycled bitmap fails.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Hides the resize handle.
     */
    public void hideResizeHandle() {
        if (resizeHandle != null) {
            resizeHandle.setInvisible();
        }
    }

    /**
     * Relay the touch event.
     * 
     * @param event the touch event
     * @return true if the event was handled
     */
    @Override
    protected boolean handleTouch(MotionEvent event) {
        int action = event.getAction();
        // Without a renderer there is no camera to map the touch, so the event is consumed and
        // nothing reaches the widget.
        if (renderer == null) return true;

        final Camera camera = renderer.getRenderEngine().getCamera();
        float parentX = getWorldX();
        float parentY = getWorldY();
        float eyeX = camera.getProjectedX();
        float eyeY = camera.getProjectedY();
        // The y axis is flipped, because the scene measures y upward while Android views measure y
        // downward from the top.
        float eyeYCtd = getScaledHeight() - (eyeY - parentY);
        // Scene units are turned into view pixels through the launcher's pixel scale.
        int pixelX = (int) ((eyeX - parentX) * (Launcher.getPixelScaleX()));
        int pixelY = (int) (eyeYCtd * (Launcher.getPixelScaleY()));
        
        MotionEvent childEvent = MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(), action, pixelX, pixelY,
                event.getPressure(), event.getSize(), event.getMetaState(),
                event.getXPrecision(), event.getYPrecision(),
                event.getDeviceId(), event.getEdgeFlags());
        
        try {
            // Exceptions from the widget are caught so a faulty widget does not break touch
            // handling.
            hostView.dispatchTouchEvent(childEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Update the stale widget
        childEvent.recycle();
        reloadWidgetView();

        // Schedule another redraw once the touch ends
        if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            // Widgets may keep changing after the touch ends, so the worker is woken again 800 ms
            // later.
            Launcher.getInstance().getWidgetDecorator().scheduleSync(800);
        }

        return super.handleTouch(event);
    }

    /** {@inheritDoc} */
    @Override
    public Material getMaterial() {
        return getShape().getStates().getMaterial();
    }

    /** {@inheritDoc} */
    @Override
    public Geometry getTexture() {
        return getShape().getGeometry();
    }
}
