package com.a.a.f.layout;

// The top two bits of a spec hold the mode (0 unspecified, 1 << 30 exactly,
// 2 << 30 at most), the rest the size in thousandths of a unit.
public class MeasureSpecs {

    public static int toMilliUnits(float value) {
        return (int) (1000f * value);
    }

    public static int getMode(int spec) {
        return spec & (3 << 30);
    }

    /**
     * Assumes size fits below bit 30 and mode is one of the three top-bit values; the sum packs
     * both.
     */
    public static int addSizes(int spec, int mode) {
        return spec + mode;
    }

    public static int getSize(int spec) {
        return spec & ((1 << 30) - 1);
    }

	public static float fromMilliUnits(int v) {
		// Inverse of toMilliUnits, e.g. 1500 gives 1.5 units.
		return 0.001f * v;
	}
}
