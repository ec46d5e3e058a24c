/*
 * Base class for quick-settings toggle buttons: a fixed-size GLView holding one FadingIcon child
 * that takes the button's clicks and long clicks. Subclasses override onClick to change a system
 * setting and updateMaterial to show the matching icon. playSpin runs a two-second animation
 * through ToggleAnimation, which turns hit testing off until the animation ends.
 */
package com.privodex.launcher.quicksettings.toggle;

import com.privodex.launcher.drag2.FadingIcon;
import com.lannonia.core.Material;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.a.a.f.layout.MeasureSpecs;

public abstract class SwitcherButton extends GLView implements ClickListener, LongClickListener {
  protected SwitcherPanel host;
  protected Material normalIcon;
  protected Material silentIcon;
  protected FadingIcon button;

  public SwitcherButton(SwitcherPanel host, Material normalIcon,
      Material silentIcon, Material vibrateIcon) {
    super("SwitcherButton");
    this.host = host;
    this.normalIcon = normalIcon;
    this.silentIcon = silentIcon;

    // The icon starts as the silent icon until a subclass's updateMaterial sets the real one.
    button = new FadingIcon(0.4f, 0.4f, silentIcon);
    button.setTranslationX(0.2f);
    button.setTranslationY(0.2f);
    button.setOrigin(0.075f, 0.075f, 0.05f);
    // The child forwards taps to this object, so a subclass's onClick and onLongClick receive
    // them.
    button.setClickListener(this);
    button.setLongClickListener(this);
    add(button);
  }

  /**
   * Passes the fade fraction straight to the icon, which decides how to use it.
   */
  public void onFraction(float fraction) {
    button.onFraction(fraction);
  }

  @Override
  protected void measure(int widthSpec, int heightSpec, int flags) {
    measureChildren(widthSpec, heightSpec, flags);
    // Reports a 0.55-unit square whatever specs are given; the children are still measured first
    // so the icon gets its own size.
    setMeasuredDimensions(MeasureSpecs.toMilliUnits(0.55f),
        MeasureSpecs.toMilliUnits(0.55f), 0);
  }

  @Override
  public void onClick(GLView ignore) {
  }

  public void playSpin(Runnable onFinish) {
    InterpolatedAnimation anim = new InterpolatedAnimation();
    anim.setDuration(2000L);
    anim.addListener(new ToggleAnimation(this, onFinish));
    // The animation is dispatched as an event, and ToggleAnimation's callbacks then drive the icon
    // and the onFinish callback.
    sendEvent(anim);
  }

  /**
   * 更新图标，使图标对应开关当前的状态.
   */
  abstract void updateMaterial();

  /**
   * 长按按钮时，把所在面板交给面板控制器处理.
   */
  @Override
  public boolean onLongClick(GLView item) {
    host.getHost().getLauncher().onLongClick(host);
    return true;
  }

  /**
   * Only swaps the icon material and does not invalidate; the onClick paths call invalidate
   * themselves.
   */
  public void setIcon(Material material) {
    button.setMaterial(material);
  }
}
