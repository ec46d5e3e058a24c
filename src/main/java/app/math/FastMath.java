package app.math;

import java.util.Random;

/**
 * Trigonometry served from lazily built lookup tables of SIN_TABLE_SIZE entries covering one full
 * turn, plus thin float wrappers over Math and a shared Random.
 */
public class FastMath {
	private final static Random random = new Random(System.nanoTime());

	//~ static fields/initializers ======================

	private static volatile float[] SIN_TABLE = null;
	private static volatile float[] COS_TABLE = null;
	private static float[] TAN_TABLE       = null;
	protected static int   SIN_TABLE_SIZE  = 1 << 20;


	//~ methods ==========================================================

	/** Maps an angle in radians to a table index; relies on a power-of-two table size. */
	private static final int tableIndex(float r) {
			// The mask wraps any angle, negative ones included, into the table, so the size must
			// be a power of two. With 1 << 20 entries, r = pi gives index 524288.
			return (((int) ((r / 6.2831855f) * SIN_TABLE_SIZE)) & (SIN_TABLE_SIZE - 1));
	}

	public final static float cos(float r) {
		// Each table is built on first use, which costs one Math call per entry. Building is not
		// synchronized.
		float[] t = COS_TABLE;
		if (t == null) {
			t = new float[SIN_TABLE_SIZE];
			float k   = 6.2831855f / SIN_TABLE_SIZE;
			for (int i = 0; i < SIN_TABLE_SIZE; i++) {
				t[i] = (float) Math.cos(i * k);
			}
			COS_TABLE = t;
		}
		return t[tableIndex(r)];
	}

	public final static float sin(float r) {
		float[] t = SIN_TABLE;
		if (t == null) {
			t = new float[SIN_TABLE_SIZE];
			float k   = 6.2831855f / SIN_TABLE_SIZE;
			for (int i = 0; i < SIN_TABLE_SIZE; i++) {
				t[i] = (float) Math.sin(i * k);
			}
			SIN_TABLE = t;
		}
		return t[tableIndex(r)];
	}

	public final static float tan(float r) {
		// Entries near pi/2 and 3pi/2 hold very large values, because tan is sampled there.
		if (TAN_TABLE == null) {
			TAN_TABLE = new float[SIN_TABLE_SIZE];
			float k   = 6.2831855f / SIN_TABLE_SIZE;
			for (int i = 0; i < SIN_TABLE_SIZE; i++) {
				TAN_TABLE[i] = (float) Math.tan(i * k);
			}
		}
		return TAN_TABLE[tableIndex(r)];
	}

	public static final float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	public static final float toRadians(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	/**
	 * Sets the size of the lookup tables, which must be a power of two.
	 * Tables already built are dropped when the size changes and are
	 * rebuilt on next use.
	 * <p>
	 * Example:
	 * <blockquote><pre>
	 * FastMath.setTableSize(1048576);    // resize tables
	 * </pre></blockquote>
	 *
	 * @param s table size 2^n
	 */
	public final static void setTableSize(int s) {
		if (SIN_TABLE_SIZE != s) {
			SIN_TABLE = null;
			COS_TABLE = null;
			TAN_TABLE = null;
		}
		// The size is stored even when it is unchanged. Tables are dropped only when the size
		// differs.
		SIN_TABLE_SIZE = s;
	}

	public final static float randomFloat() {
		return random.nextFloat();
	}

	/**
	 * n must be positive, otherwise Random.nextInt throws.
	 */
	public final static int randomInt(int n) {
		int r = random.nextInt(n);

		return r;
	}
}
