/*
 * Lays out app views in a single row and animates them between positions. layoutItems writes each
 * child's target slot into its AppLayoutParams, and updateMaterial copies those targets into the
 * from fields. onFraction then moves every child along the line from its from point to its target
 * as a fraction runs from 0 to 1, so taking a snapshot before a relayout makes the next sweep go
 * from the old slots to the new ones. A hidden probe view is briefly added as an extra last child
 * to find where another item would land. onLayout does nothing, so views move only through these
 * calls.
 */
package com.privodex.launcher.apps;

import app.geom.Point3;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;
import com.a.a.view.SceneUtil;
import com.privodex.launcher.Launcher;

class AppsContainer extends GLView {
    final AppsTransportPanel launcher;
    private GLView testView = new GLView("testView");

    public AppsContainer(AppsTransportPanel appsWorkspace) {
        super("AppsContainer");
        this.launcher = appsWorkspace;
        SceneUtil.setPosition(this.testView, Launcher.getCellWidth(), Launcher.getCellHeight(), 0);
        this.testView.setVisibility(1);
    }

    final void updateShapeBounds() {
        layoutItems(false);
    }

    /**
     * The row is centred when the children fit and overlapped when they don't. Spacing uses the
     * last child's scaled width, so every child is treated as that width. With paramBoolean false
     * only the target fields change, and the probe is the only view that moves.
     */
    void layoutItems(boolean paramBoolean) {
        int i = getChildCount();
        float f1 = getScaledWidth();
        if (i == 0) {
            return;
        }

        GLView localGLView1 = getChild(i - 1);
        float f2 = localGLView1.getScaledWidth();
        float f3 = localGLView1.getScaledHeight();
        float f4 = f1 - i * f2;
        if (f4 < 0.0F) {
            // Items don't fit side by side: overlap them so the last one ends just inside the width
            f2 = (f1 - localGLView1.getScaledWidth() - 0.02F) / (i - 1);
            // With a single child the overlap step divides by zero and becomes infinite, but only
            // slot 0 is used.
            f4 = 0.0F;
        } else {
            // Example: width 4 and three children of width 1 leave 1 spare, so the slots are 0.5,
            // 1.5 and 2.5. With six children the step becomes (4 - 1 - 0.02) / 5 = 0.596, so the
            // slots run from 0 to 2.98 and the last right edge is at 3.98.
            f4 *= 0.5F;
        }
        for (int j = 0; ; j++) {
            if (j >= i) {
                return;
            }
            GLView localGLView2 = getChild(j);
            AppLayoutParams localAppLayoutParams = (AppLayoutParams) localGLView2.getLayoutParams();
            localAppLayoutParams.x = f4;
            localAppLayoutParams.y = 0.0F;
            f4 += f2;
            if (paramBoolean) {
                localGLView2.setOrigin(localAppLayoutParams.x, localAppLayoutParams.y, 0.0F);
            } else if (localGLView2 == this.testView) {
                localGLView2.setOrigin(localAppLayoutParams.x, localAppLayoutParams.y, 0.0F);
            }
        }
    }

    @Override
    protected ChildLayoutParams createDefaultLayoutParams() {
        return new AppLayoutParams();
    }

    @Override
    protected ChildLayoutParams adjustLayoutParams(ChildLayoutParams paramLayoutParams) {
        return new AppLayoutParams();
    }

    void onFraction(float paramFloat) {
        int i = this.childCount;
        if (i == 0) {
            return;
        }
        for (int j = 0; j < i; j++) {
            GLView localGLView = getChild(j);
            AppLayoutParams localAppLayoutParams = (AppLayoutParams) localGLView.getLayoutParams();
            // Linear blend: fraction 0 leaves the child at fromX/fromY, 1 puts it at its target,
            // and 0.5 puts it halfway.
            float f1 = localAppLayoutParams.fromX + paramFloat * (localAppLayoutParams.x - localAppLayoutParams.fromX);
            float f2 = localAppLayoutParams.fromY;
            localGLView.setOrigin(f1, f2 + (paramFloat * (localAppLayoutParams.y - localAppLayoutParams.fromY)), 0.0F);
        }
    }

    @Override
    protected void onLayout() {
    }

    @Override
    protected void measure(int widthSpec, int heightSpec, int depthSpec) {
        // Takes the offered sizes as they are, with zero depth. Children are not measured here.
        int w = MeasureSpecs.getSize(widthSpec);
        int h = MeasureSpecs.getSize(heightSpec);
        setMeasuredDimensions(w, h, 0);
    }

    // Temporarily attaches the probe view to read where the next slot lands in world space
    void applyTransform(Point3 paramVector3) {
        // As the last child, the probe's own scaled size sets the spacing for this pass, and
        // layoutItems(false) moves only the probe, so its world position marks the next slot. Once
        // it is removed, the children's targets still reflect one extra item.
        add(this.testView);
        updateShapeBounds();
        this.testView.updateTransform();
        paramVector3.setX(this.testView.getWorldX());
        paramVector3.setY(this.testView.getWorldY());
        paramVector3.setZ(this.testView.getWorldZ());
        removeChild(this.testView);
    }

    /**
     * Call before changing the children or sizes, so that the next onFraction sweep starts from
     * the current targets.
     */
    void updateMaterial() {
        int i = this.childCount;

        for (int j = 0; j < i; j++) {
            AppLayoutParams localAppLayoutParams = (AppLayoutParams) getChild(j).getLayoutParams();
            localAppLayoutParams.fromX = localAppLayoutParams.x;
            localAppLayoutParams.fromY = localAppLayoutParams.y;
        }
    }

    /**
     * Shrinks every child uniformly: 0 keeps full size, 1 scales to zero, and 0.25 gives 0.75.
     */
    void fadeItems(float paramFloat) {
        int i = this.childCount;

        for (int j = 0; j < i; j++) {
            GLView localGLView = getChild(j);
            localGLView.setScaleX(1.0F - paramFloat);
            localGLView.setScaleY(1.0F - paramFloat);
            localGLView.invalidateTransform();
        }
    }

    @Override
    protected boolean isValidLayoutParams(ChildLayoutParams arg1) {
        return arg1 instanceof AppLayoutParams;
    }

    /**
     * Recomputes every target as if one more item were present, without moving any real child.
     */
    void onCleanStart() {
        add(this.testView);
        updateShapeBounds();
        removeChild(this.testView);
    }
}
