/*
 * Quick-settings button that cycles the phone's ringer mode on each click and shows an icon for
 * the current mode. Both onClick and updateMaterial read the AudioManager returned by
 * host.onCleanStart(). onClick writes the next mode and the vibrate settings, then sets the icon
 * itself. updateMaterial only reads the mode to bring the icon back in line with it.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.media.AudioManager;

import com.lannonia.core.Material;
import com.a.a.view.GLView;

public class SoundSwitcherButton extends SwitcherButton {
  /**
   * Third icon, shown in vibrate mode; the normal and silent icons are held by SwitcherButton.
   */
  private Material vibrateIcon;

  public SoundSwitcherButton(SwitcherPanel host, Material normalIcon,
      Material silentIcon, Material vibrateIcon, Material alarmIcon) {
    super(host, normalIcon, silentIcon, alarmIcon);
    this.vibrateIcon = vibrateIcon;
  }

  @Override
  public void onClick(GLView item) {
    AudioManager audioManager = host.onCleanStart();
    // Clicks cycle normal → vibrate → silent → normal; for example, a click in vibrate mode takes
    // the silent case. A mode value matching no case changes nothing, and only the repaint runs.
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_SILENT:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Vibration for both ringer and notifications is turned on when leaving silent and off
        // when entering it, so the vibrate settings follow the ringer mode.
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
        setIcon(normalIcon);
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
        setIcon(silentIcon);
        break;
      case AudioManager.RINGER_MODE_NORMAL:
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
        setIcon(vibrateIcon);
        break;
    }
    invalidate();
  }

  @Override
  void updateMaterial() {
    AudioManager audioManager = host.onCleanStart();
    // A ringer mode matching no case leaves the current icon unchanged.
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_SILENT:
        setIcon(silentIcon);
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        setIcon(vibrateIcon);
        break;
      case AudioManager.RINGER_MODE_NORMAL:
        setIcon(normalIcon);
        break;
    }
  }
}
