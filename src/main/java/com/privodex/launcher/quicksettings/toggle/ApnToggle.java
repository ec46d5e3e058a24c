/*
 * Toggles mobile data by calling getMobileDataEnabled and setMobileDataEnabled on
 * ConnectivityManager through reflection. The constructor looks both methods up once; a read
 * without the getter reports off, and a write without the setter does nothing. A click reads the
 * current state, posts its inverse to the launcher controller and spins the icon toward that same
 * inverse state.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.net.ConnectivityManager;

import com.lannonia.core.Material;
import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApnToggle extends SwitcherButton {
    private Method mobileDataSetter;
    private Method mobileDataGetter;

    public ApnToggle(SwitcherPanel host, Material silentIcon, Material normalIcon, Material shadeIcon) {
        super(host, silentIcon, normalIcon, shadeIcon);

        // The lookup stops at the first failure: if the getter is missing, neither field is set,
        // and if only the setter is missing, reads still work.
        try {
            mobileDataGetter = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            mobileDataSetter = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(GLView view) {
        // Below API 10 a fixed message is posted and nothing changes; updateMaterial shows
        // silentIcon on those versions.
        if (android.os.Build.VERSION.SDK_INT < 10) {
            host.getHost().getLauncher().postMessage("您的系统版本过低，请手动设置APN上网");
            return;
        }

        Launcher launcher = host.getHost().getLauncher();
        boolean isOn = onCleanStart();

        // The change runs later through the launcher controller, while the icon refresh below
        // already uses the requested state.
        launcher.getLauncherController().post(new ApnSwitchRunnable(this, launcher, !isOn));

        unmarkHitTestable();
        ApnRefresh runnable = new ApnRefresh(this, !isOn);
        playSpin(runnable);
    }

    @Override
    void updateMaterial() {
        if (android.os.Build.VERSION.SDK_INT < 10) {
            setIcon(silentIcon);
        } else {
            setIcon(onCleanStart() ? normalIcon : silentIcon);
        }
    }

    /**
     * Returns whether mobile data is on, or false when the getter is absent or the reflective call
     * throws one of the caught exceptions.
     */
    boolean onCleanStart() {
        if (mobileDataGetter != null) {
            try {
                return (Boolean) mobileDataGetter.invoke(host.getConnectivityManager());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Does nothing when the setter is absent, and logs any reflective failure.
     */
    void setMobileDataEnabled(boolean enabled){
        if (mobileDataSetter != null) {
            try {
                mobileDataSetter.invoke(host.getConnectivityManager(), enabled);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
