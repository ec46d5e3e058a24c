/*
 * Builds an app icon as a GL view holding two fading children: an icon square stacked above a text
 * label, both sized from the width and height given to the constructor. A status badge is created
 * lazily by the first status that needs one, and after that it is only shown, hidden or given a
 * new indicator material. Progress fractions go to the icon and label so they fade together, while
 * measuring uses the stored totals rather than the children. newInstance builds a fresh icon from
 * the same sizes, title and icon material, and copyChildrenTo adds nothing to it.
 */
package com.privodex.launcher.icon;

import com.privodex.launcher.IconLabelRenderer;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.drag2.ProgressListener;
import com.privodex.launcher.theme.AppIndicators;
import com.lannonia.core.Material;
import com.a.a.geometry.Geometry;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

public class AppIcon extends GLView implements ProgressListener {
    private FadingIcon iconBox;
    private FadingIcon labelBox;
    private String title;
    private FadingIcon badge;
    private float iconHeight;
    private float iconWidth;
    private IconStatus status;
    private float totalWidth;
    private float totalHeight;
    private float labelWidth;
    private float labelHeight;

    /**
     * Gives the icon a square 70% of the full height and gives the label the rest at full width;
     * for 1.0 by 1.0 the icon is 0.7 by 0.7 and the label is 1.0 by 0.3.
     */
    private void setupTransforms(float iconWidth, float iconHeight) {
        float newIconHeight = 0.7f * iconHeight;
        float newIconWidth = newIconHeight;
        this.iconWidth = newIconWidth;
        this.labelWidth = iconWidth;
        this.labelHeight = iconHeight - newIconHeight;
        this.totalWidth = iconWidth;
        this.totalHeight = iconHeight;
        this.iconHeight = newIconHeight;
    }

    // creates the status badge in the top right corner on first use
    private void getHalfWidthSpan() {
        // Every badge status calls this first, so the first call creates the badge and later calls
        // do nothing.
        if (badge != null) return;
        // Badge side is 60% of the icon width, and the badge overhangs the far corner by 20% of
        // its side; with a 0.7 icon on a 1.0 square the side is 0.42, placed at 0.664, 0.664.
        float wh = iconWidth * 0.6f;
        badge = new FadingIcon(wh, wh, null);
        float badgePositionX = totalWidth - wh * 0.8f;
        float badgePositionY = totalHeight - wh * 0.8f;
        // Shares the icon's root parent only when one is already set.
        if (rootParent != null)
            badge.setRootParentChildren(rootParent);

        badge.setOrigin(badgePositionX, badgePositionY, 0.01f);
        badge.unmarkHitTestable();
        // Appended after the icon and label, so it is always the last child.
        addChildAt(badge, getChildCount(), false);
    }

    /**
     * The copy's constructor already builds its icon and label; no badge or status is carried
     * over.
     */
    @Override
    protected void copyChildrenTo(GLView newChild) {
    }

    @Override
    protected GLView newInstance() {
        return new AppIcon(totalWidth, totalHeight, title, getTexture2());
    }

    public AppIcon(float width, float height, String title, Material shapeStates) {
        super(title);
        setupTransforms(width, height);
        this.title = title;
        iconBox = new FadingIcon(iconWidth, iconHeight, shapeStates);
        Material labelMaterial = IconLabelRenderer.getInstance().getLabelDrawable(title);
        labelBox = new FadingIcon(labelWidth, labelHeight, labelMaterial);
        // The label sits at the origin with z 0.1, and the icon is placed labelHeight above it,
        // centred: a 0.7 icon on a 1.0 width gets x 0.15.
        labelBox.setOrigin(0.0f, 0.0f, 0.1f);
        float iconX = 0.5f * (totalWidth - iconWidth);
        iconBox.setOrigin(iconX, labelHeight, 0.0F);
        iconBox.unmarkHitTestable();
        labelBox.unmarkHitTestable();
        add(iconBox);
        add(labelBox);
    }

    public void setLabelVisible(boolean visible) {
        // 0 shows the label, 2 hides it
        labelBox.setVisibility(visible ? 0 : 2);
    }

    public void setSelected(boolean paramBoolean) {

    }

    /**
     * Only the icon and label follow the fraction; the badge does not.
     */
    @Override
    public void onFraction(float fraction) {
        iconBox.onFraction(fraction);
        labelBox.onFraction(fraction);
    }

    public float updateShapeBounds() {
        return labelHeight;
    }

    public float getTexture() {
        return iconHeight;
    }

    public GLView onCancel() {
        return iconBox;
    }

    public float updateMaterial() {
        return totalWidth;
    }

    public float onCleanStart() {
        return totalHeight;
    }

    /**
     * Only the icon box takes the skip flag; the label and badge keep their own.
     */
    @Override
    public void setSkipTransform(boolean paramBoolean) {
        super.setSkipTransform(paramBoolean);
        iconBox.setSkipTransform(paramBoolean);
    }

    /**
     * Ignores the incoming w and h: both sides come from the stored totals in milli-units, the
     * children are measured against specs built from those sizes, and the same sizes are reported
     * as measured.
     */
    @Override
    protected void measure(int w, int h, int flags) {
        int width = MeasureSpecs.toMilliUnits(totalWidth);
        int height = MeasureSpecs.toMilliUnits(totalHeight);
        w = MeasureSpecs.addSizes(width, 1073741824);
        h = MeasureSpecs.addSizes(height, 1073741824);
        measureChildren(w, h, flags);
        setMeasuredDimensions(width, height, 0);
    }

    public void setStatus(IconStatus status) {
        // A null status or an unchanged status is ignored.
        if ((status == null) || (this.status == status)) return;
        this.status = status;
        switch (status) {
            // Normal hides the badge only if it already exists and never creates one; every other
            // status creates the badge if needed, shows it and sets its indicator material.
            case STATUS_NORMAL: {
                if (badge != null) {
                    badge.setVisibility(2);
                }
                break;
            }
            case STATUS_DELETE: {
                getHalfWidthSpan();
                badge.setVisibility(0);
                Material texture = AppIndicators.getInstance().getUninstallIndicator();
                badge.setMaterial(texture);
                break;
            }
            case STATUS_CHECKED: {
                getHalfWidthSpan();
                badge.setVisibility(0);
                Material texture = AppIndicators.getInstance().getCheckedIndicator();
                badge.setMaterial(texture);
                break;
            }
            case STATUS_UNCHECK: {
                getHalfWidthSpan();
                badge.setVisibility(0);
                Material texture = AppIndicators.getInstance().getUncheckedIndicator();
                badge.setMaterial(texture);
                break;
            }
        }
    }

    /**
     * Reads the material back from the icon box's shape states; newInstance passes this to the
     * copy.
     */
    public Material getTexture2() {
        return this.iconBox.getShape().getStates().getMaterial();
    }

    public Geometry getTextureRegion() {
        return iconBox.getShape().getGeometry();
    }

    public float getIconX() {
        return iconBox.getWorldX();
    }

    public float getIconY() {
        return iconBox.getWorldY();
    }

    public float getIconWidth() {
        return iconWidth;
    }
}
