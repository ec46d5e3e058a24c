/*
 * Lays out the quick-settings toggle buttons in one horizontal row inside a workspace widget cell
 * and holds the system services they use. The constructor fetches the Wi-Fi, audio, location and
 * connectivity services and the default Bluetooth adapter once, and the buttons read them back
 * through package-private getters. measure sizes the panel from its grid span and works out an
 * even gap between buttons, and onLayout then places the buttons left to right with that gap. The
 * widget and hexagon shape methods return fixed values or half the scaled size.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;
import com.privodex.launcher.R;
import com.privodex.launcher.workspace.Workspace;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.widget.WidgetGridParams;
import com.privodex.launcher.widget.WidgetHost;

public class SwitcherPanel extends GLView implements ClickListener, WidgetHost, HexagonShape {
    private Workspace host;
    private Context context;
    private float itemWidth;
    private float itemHeight;
    private float itemGap;
    private float scrollOffset;
    private WifiManager wifiManager;
    private AudioManager audioManager;
    private LocationManager locationManager;
    private BluetoothAdapter bluetoothAdapter;
    private ConnectivityManager connectivityManager;

    public SwitcherPanel(Workspace workspace) {
        super("LauncherSwitcher");
        this.host = workspace;
        this.context = workspace.getLauncher();
        // The services are fetched before createToggles because each toggle's updateMaterial reads
        // them through the getters.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Null on devices without Bluetooth; BluetoothToggle checks for that.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.setMargins(50, 50, 0, 0, 0, 0);
        createToggles();

        setClickListener(this);
        setLongClickListener(host.getLauncher());
    }

    /**
     * Each button takes its first icon from the current system state before it is added. The add
     * order is the left-to-right order used by onLayout: Wi-Fi, Bluetooth, mobile data, airplane
     * mode, sound.
     */
    private void createToggles(){
        SwitcherButton wifiSwitcher = createSwitcherButton(4001);
        wifiSwitcher.updateMaterial();

        SwitcherButton bluetoothSwitcher = createSwitcherButton(4003);
        bluetoothSwitcher.updateMaterial();

        SwitcherButton apnSwitcher = createSwitcherButton(4002);
        apnSwitcher.updateMaterial();

        SwitcherButton airPlaneSwitcher = createSwitcherButton(4004);
        airPlaneSwitcher.updateMaterial();

        SwitcherButton soundSwitcher = createSwitcherButton(4005);
        soundSwitcher.updateMaterial();

        add(wifiSwitcher);
        add(bluetoothSwitcher);
        add(apnSwitcher);
        add(airPlaneSwitcher);
        add(soundSwitcher);
    }

    /**
     * Maps one of six fixed ids to a button built with its textures, and returns null for any
     * other id. The sound button takes four textures, the others three.
     */
    private SwitcherButton createSwitcherButton(int switcherId) {
        SwitcherButton switcher = null;
        TextureManager materialLoader = TextureManager.getInstance();
        switch (switcherId) {
            case 4001:
                switcher = new WifiSwitcherButton(this, materialLoader.loadTexture(R.drawable.icon_wifi_on, false), materialLoader.loadTexture(R.drawable.icon_wifi, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
            case 4003:
                switcher = new BluetoothToggle(this, materialLoader.loadTexture(R.drawable.icon_bluetooth_on, false), materialLoader.loadTexture(R.drawable.icon_bluetooth, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
            case 4002:
                switcher = new ApnToggle(this, materialLoader.loadTexture(R.drawable.icon_apn_on, false), materialLoader.loadTexture(R.drawable.icon_apn, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
            case 5000:
                switcher = new LocationToggle(this, materialLoader.loadTexture(R.drawable.icon_gps, false), materialLoader.loadTexture(R.drawable.icon_gps, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
            case 4005:
                switcher = new SoundSwitcherButton(this, materialLoader.loadTexture(R.drawable.icon_ringmode_normal, false), materialLoader.loadTexture(R.drawable.icon_ringmode_mute, false), materialLoader.loadTexture(R.drawable.icon_ringmode_vibrate, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
            case 4004:
                switcher = new AirplaneModeToggle(this, materialLoader.loadTexture(R.drawable.icon_airplane_on, false), materialLoader.loadTexture(R.drawable.icon_airplane, false), materialLoader.loadTexture(R.drawable.switcher_bg, false));
                break;
        }
        return switcher;
    }

    @Override
    public void onFraction(float fraction) {
        // Forwards the fraction to each child; the cast holds because createToggles adds only
        // SwitcherButtons.
        int numChildren = this.childCount;
        for (int i = 0; i < numChildren; i++) {
            SwitcherButton switcherButton = (SwitcherButton) getChild(i);
            switcherButton.onFraction(fraction);
        }
    }

    @Override
    protected void measure(int widthSpecInfo, int heightSpecInfo, int pass) {
        // The size is the layout span in each direction times the drop target's values, onCancel()
        // for X and getCellCountY() for Y. For example, a span of 4 by 1 with values 200 and 150
        // gives 800 by 150.
        WidgetGridParams lp = (WidgetGridParams) getLayoutParams();
        int cellCountX = host.getDropTarget().onCancel();
        int cellCountY = host.getDropTarget().getCellCountY();
        int w = cellCountX * lp.cellSpanX;
        int h = lp.cellSpanY * cellCountY;

        measureChildren(widthSpecInfo, heightSpecInfo, 0);
        setMeasuredDimensions(w, h, 0);

        // Item size comes from the first child, so all buttons are treated as that size. The free
        // width after margins and items is split into childCount - 1 gaps; for example, width 500
        // with five items of 80 gives (500 - 400) / 4 = 25, and a single child gets no gap.
        if (this.childCount > 0) {
            GLView child = getChild(0);
            this.itemWidth = child.getScaledWidth();
            this.itemHeight = child.getScaledHeight();
            float targetWidth = getScaledWidth() - MeasureSpecs.fromMilliUnits(marginLeft + marginRight);
            float targetHeight = getScaledHeight() - MeasureSpecs.fromMilliUnits(marginTop + marginBottom);
            float childWidthGap = targetWidth - itemWidth * this.childCount;
            float childHeightGap = targetHeight - itemHeight;
            this.itemGap = this.childCount == 1 ? 0f : childWidthGap / (this.childCount - 1);
            this.scrollOffset = 0f;
        }
    }

    @Override
    public void onClick(GLView view) {
    }

    @Override
    public float getHalfHeight() {
        // Half the scaled height, the same value getHalfHeightSpan returns.
        return getScaledHeight() * 0.5f;
    }

    @Override
    public float getHalfWidth() {
        return getScaledWidth() * 0.5f;
    }

    @Override
    public float getHalfHeightSpan() {
        return getScaledHeight() * 0.5f;
    }

    @Override
    public HexagonView getParentLayout() {
        return null;
    }

    @Override
    public void onDragStart() {
        // Routes long clicks to the launcher again when a drag starts.
        this.setLongClickListener(host.getLauncher());
    }

    @Override
    public void onDragEnd() {

    }

    ConnectivityManager getConnectivityManager() {
        // Read by ApnToggle for its reflective mobile data calls.
        return connectivityManager;
    }

    Workspace getHost() {
        return host;
    }

    LocationManager updateShapeBounds() {
        // Returns the LocationManager used by LocationToggle.
        return locationManager;
    }

    @Override
    public Geometry getTexture() {
        // Builds the shape from the panel's full scaled width and height.
        float halfWidth = getScaledWidth();
        float halfHeight = getScaledHeight();
        return GeometryUtils.getShape(
                new ShapeParams(1, halfWidth, halfHeight, 0.0f, false));
    }

    BluetoothAdapter getBluetoothAdapter() {
        // May be null; see the constructor.
        return bluetoothAdapter;
    }

    @Override
    public Material getMaterial() {
        return null;
    }

    @Override
    public float getHalfWidthSpan() {
        return getScaledWidth() * 0.5f;
    }

    @Override
    public float toLayoutX(float x) {
        return 0;
    }

    WifiManager updateMaterial() {
        // Returns the WifiManager fetched in the constructor.
        return wifiManager;
    }

    AudioManager onCleanStart() {
        // Returns the AudioManager fetched in the constructor.
        return audioManager;
    }

    @Override
    public float toLayoutY(float y) {
        return 0;
    }


    @Override
    protected void onLayout() {
        if (this.childCount == 0)
            return;

        // Relies on itemWidth, itemHeight and itemGap from measure, so it must run after measure.
        // Buttons start at the left margin and are centred vertically in the height below the top
        // margin. Each next origin moves right by itemWidth plus itemGap; for example, 80 and 25
        // give steps of 105.
        float startX = MeasureSpecs.fromMilliUnits(this.marginLeft);
        float startY = MeasureSpecs.fromMilliUnits((getHeight() - marginTop - MeasureSpecs.toMilliUnits(itemHeight))/2);
        int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            GLView child = getChild(i);
            child.setOrigin(startX, startY, 0.0f);
            startX += (itemWidth + itemGap);
        }
    }

}
