/*
 * Holds a rows-by-cols float matrix in one row-major array and starts it with ones on the
 * diagonal. It provides cell access, zeroing, identity, in-place transpose of square matrices,
 * copying, comparison and text output. set, copyFrom and setFromTransform add readOnlyOffset to
 * each write index, and the other mutators go through set. Mutators set the shared dirty flag,
 * which takeDirty returns and clears. pack and unpack define a byte layout of rows*cols four-byte
 * floats followed by one flag byte; byteLength gives its size, and writeExternal and readExternal
 * move that block through object streams.
 */
package app.geom;

import app.geom.util.BufferCodec;
import app.geom.util.FloatBits;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class Matrix2
  implements Cloneable
{
  private Matrix2 cacheA = null;
  private Matrix2 cacheB = null;
  private FloatVector cacheC = null;
  private FloatVector cacheD = null;
  private FloatVector cacheE = null;
  /**
   * The flag is held in a one-element array so it can change through the final field. Mutators set
   * it, takeDirty returns and clears it, and pack and unpack carry it as the last byte.
   */
  public final boolean[] dirty;
  /**
   * Row-major storage: cell (row, col) is at rowOffset + rowStride*row + col. For a 3x4 matrix,
   * cell (2, 1) is at 0 + 4*2 + 1 = 9.
   */
  public final float[] data;
  protected final int rowOffset;
  protected final int rowStride;
  /**
   * Added to write indexes in set, copyFrom and setFromTransform. get leaves it out, so reads work
   * the same on read-only instances.
   */
  protected final int readOnlyOffset;
  private final int rows;
  private final int cols;
  /**
   * Reused by toString, which clears it at the start of each call.
   */
  private final StringBuffer text = new StringBuffer();
  
  public Matrix2(int numRows, int numCols)
  {
    this(false, numRows, numCols);
  }
  
  protected Matrix2(boolean readOnly, int numRows, int numCols)
  {
    // Negative sizes are rejected before allocation; zero rows or columns give an empty array.
    if (numRows < 0) {
      throw new NegativeArraySizeException(numRows + " < 0");
    }
    if (numCols < 0) {
      throw new NegativeArraySizeException(numCols + " < 0");
    }
    this.rows = numRows;
    this.cols = numCols;
    this.data = new float[numRows * numCols];
    this.rowOffset = 0;
    this.rowStride = numCols;
    Arrays.fill(this.data, 0.0F);
    // The diagonal length is min(rows, cols). A 2x3 matrix gets ones at indexes 0 and 4.
    if (numRows < numCols) {
      numCols = numRows;
    }
    int j = 0;
    while (j < numCols)
    {
      // Writes the array directly rather than through set, and runs before readOnlyOffset is
      // assigned, so read-only instances also start with this diagonal.
      this.data[(this.rowOffset + this.rowStride * j + j)] = 1.0F;j++;
    }
    // A read-only instance writes at an offset that is out of bounds, so every write fails
    this.readOnlyOffset = (readOnly ? (-2147483647 + this.data.length) : 0);
    this.dirty = new boolean[1];
  }
  
  public final boolean isSubMatrix()
  {
    // The constructor sets rowOffset to 0 and rowStride to cols, so instances it builds report
    // false. copyFrom uses this test to choose a single bulk copy.
    return (this.rowOffset != 0) || (this.rowStride != this.cols);
  }
  
  public final Matrix2 zero()
  {
    // Each cell goes through set, so a read-only instance throws on the first cell.
    int i = 0;
    while (i < rowCount())
    {
      int j = 0;
      while (j < colCount())
      {
        set(i, j, 0.0F);j++;
      }
      i++;
    }
    this.dirty[0] = true;
    return this;
  }
  
  public final Matrix2 identity()
  {
    zero();
    // Sets min(rows, cols) diagonal cells to 1, matching the constructor's starting state.
    int i = rows < cols ? rows : cols;
    int j = 0;
    while (j < i)
    {
      set(j, j, 1.0F);j++;
    }
    this.dirty[0] = true;
    return this;
  }
  
  public Matrix2 transpose2()
  {
    if (!isSquare()) {
      throw new RuntimeException("In-place transpose() only works on square matrices");
    }
    int i = 0;
    while (i < rows)
    {
      // j starts past the diagonal so each off-diagonal pair is swapped once. For [[a, b], [c, d]]
      // only i=0, j=1 runs, swapping b and c. Starting at 0 would swap each pair twice and undo
      // it.
      int j = i + 1;
      while (j < cols)
      {
        float f = get(i, j);
        set(i, j, get(j, i));
        set(j, i, f);j++;
      }
      i++;
    }
    this.dirty[0] = true;
    return this;
  }
  
  protected int byteLength()
  {
    // Four bytes per float plus one byte for the dirty flag, so a 4x4 matrix needs 65 bytes.
    return rows * 4 * cols + 1;
  }
  
  public final float get(int row, int col)
  {
    return this.data[(this.rowOffset + this.rowStride * row + col)];
  }
  
  public int pack(int offset, byte[] buffer)
  {
    // Walks data in array order from index 0 up to rows*cols, giving a row-major layout. buffer
    // must hold byteLength bytes from offset.
    int i = this.rows;
    int j = this.cols * i;
    int k = 0;
    while (k < j)
    {
      BufferCodec.writeFloat(this.data[k], offset, buffer);
      offset += 4;
      
      k++;
    }
    BufferCodec.writeFlag(this.dirty, offset, buffer);
    // Returns the offset just past the flag. Packing a 2x2 matrix at 0 writes floats at 0, 4, 8
    // and 12, the flag at 16, and returns 17.
    return offset + 1;
  }
  
  public final Matrix2 set(int row, int col, float value)
  {
    // dirty is set only after the store, so a write rejected by an out-of-range index leaves the
    // flag unchanged.
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * row + col)] = value;
    this.dirty[0] = true;
    return this;
  }
  
  public final void copyFrom(Matrix2 source)
  {
    // source must be at least as large in both dimensions. Only its top-left block of this
    // matrix's size is copied.
    if ((source.rowCount() < rowCount()) || (source.colCount() < colCount())) {
      throw new ArrayIndexOutOfBoundsException("mat smaller than this matrix");
    }
    // A single bulk copy is valid only when both arrays are contiguous and rows have the same
    // width, so cell indexes line up.
    if (!isSubMatrix() && !source.isSubMatrix() && (source.cols == this.cols))
    {
      System.arraycopy(source.data, 0, this.data, 0 + this.readOnlyOffset, this.rows * this.cols);
    }
    else
    {
      int i = 0;
      while (i < this.rows)
      {
        // Otherwise each row copies this.cols floats. Copying a 3x4 source into a 2x3 matrix moves
        // source indexes 0..2 and 4..6 into 0..2 and 3..5.
        System.arraycopy(source.data, source.rowOffset + source.rowStride * i, this.data, this.readOnlyOffset + this.rowOffset + this.rowStride * i, this.cols);i++;
      }
    }
    this.dirty[0] = true;
    return;
  }
  
  public int unpack(int offset, byte[] buffer)
  {
    // Mirrors pack: reads rows*cols floats in array order straight into data. It then replaces the
    // dirty flag with the stored byte and returns the offset past it.
    int i = this.rows;
    int j = this.cols * i;
    int k = 0;
    while (k < j)
    {
      this.data[k] = BufferCodec.readFloat(offset, buffer);
      offset += 4;
      
      k++;
    }
    this.dirty[0] = BufferCodec.readFlag(offset, buffer);
    return offset + 1;
  }
  
  public boolean sameAs(Matrix2 other)
  {
    boolean same = false;
    // Dimensions must match. Cells compare with !=, so 0.0 and -0.0 count as equal, and a NaN cell
    // makes the matrices differ, even from themselves.
    if ((other != null) && (other.rows == this.rows) && (other.cols == this.cols))
    {
      int j = 0;
      while (j < this.rows)
      {
        int k = 0;
        while (k < this.cols)
        {
          if (get(j, k) != other.get(j, k)) {
            return same;
          }
          k++;
        }
        j++;
      }
      return true;
    }
    return same;
  }
  
  public Object clone()
  {
    // Returns a new writable Matrix2 built by copy, whatever the runtime class of this instance.
    return copy();
  }
  
  public final void setFromTransform(Matrix42 transform)
  {
    // Fills the top-left 4x4 block from transform, row by row, with readOnlyOffset added. The
    // matrix needs at least four rows and four columns for the values to land in their intended
    // cells.
    this.data[(this.readOnlyOffset + this.rowOffset + 0)] = transform.getM00();
    this.data[(this.readOnlyOffset + this.rowOffset + 1)] = transform.getM01();
    this.data[(this.readOnlyOffset + this.rowOffset + 2)] = transform.getM02();
    this.data[(this.readOnlyOffset + this.rowOffset + 3)] = transform.getM03();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride + 0)] = transform.getM10();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride + 1)] = transform.getM11();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride + 2)] = transform.getM12();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride + 3)] = transform.getM13();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 2 + 0)] = transform.getM20();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 2 + 1)] = transform.getM21();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 2 + 2)] = transform.getM22();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 2 + 3)] = transform.getM23();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 3 + 0)] = transform.getM30();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 3 + 1)] = transform.getM31();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 3 + 2)] = transform.getM32();
    this.data[(this.readOnlyOffset + this.rowOffset + this.rowStride * 3 + 3)] = transform.getM33();
    this.dirty[0] = true;
  }
  
  public boolean equals(Object obj)
  {
    // Accepts any Matrix2, including subclasses, and compares dimensions and cell values through
    // sameAs.
    return (obj != null) && ((obj instanceof Matrix2)) && (sameAs((Matrix2)obj));
  }
  
  public int hashCode()
  {
    int i = 0;
    int j = 0;
    while (j < this.rows)
    {
      int k = 0;
      while (k < this.cols)
      {
        int bits = FloatBits.toBits(get(j, k));
        k++;
        i = bits ^ bits >> 32 ^ i;
      }
      j++;
    }
    return i;
  }
  
  public Matrix2 copy()
  {
    // copyFrom marks the new matrix dirty, so its first takeDirty returns true.
    Matrix2 result = new Matrix2(this.rows, this.cols);
    result.copyFrom(this);
    return result;
  }
  
  public void readExternal(ObjectInput in)
    throws IOException
  {
    byte[] bytes = new byte[byteLength()];
    // Reads until every byte is filled, so a short read cannot leave zero bytes behind.
    in.readFully(bytes);
    // unpack overwrites both the cells and the dirty flag with what the stream held.
    unpack(0, bytes);
  }
  
  public String toString()
  {
    String lineSeparator = System.getProperty("line.separator");
    // The shared buffer still holds the previous call's text, so it is emptied first.
    this.text.setLength(0);
    this.text.append("[");
    this.text.append(lineSeparator);
    int i = 0;
    while (i < this.rows)
    {
      this.text.append("  [ ");
      int j = 0;
      while (j < this.cols)
      {
        int k = this.text.length();
        this.text.append(get(i, j));
        int m = this.text.length() - k;
        // Pads each value to at least 16 characters so columns line up. 1.0 takes 3 characters, so
        // 13 spaces follow; longer values get no padding.
        if (m < 16) {
          for (; m < 16; m++) {
            this.text.append(" ");
          }
        }
        j++;
      }
      // Only the last row is followed by the closing bracket of the whole matrix.
      if (i + 1 < this.rows)
      {
        this.text.append(" ]");
        this.text.append(lineSeparator);
      }
      else
      {
        this.text.append(" ]");
        this.text.append(lineSeparator);
        this.text.append("]");
      }
      i++;
    }
    return this.text.toString();
  }
  
  public final int rowCount()
  {
    return this.rows;
  }
  
  public final int colCount()
  {
    return this.cols;
  }
  
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // Writes exactly byteLength bytes in pack's layout, the amount readExternal reads back.
    byte[] bytes = new byte[byteLength()];
    pack(0, bytes);
    out.write(bytes);
  }
  
  public final boolean isSquare()
  {
    return rowCount() == colCount();
  }
  
  public final boolean isReadOnly()
  {
    // Zero for writable instances; the constructor gives read-only ones a large negative offset.
    return this.readOnlyOffset != 0;
  }
  
  public final boolean takeDirty()
  {
    // Read-only instances throw an Error here rather than clearing the flag.
    if (isReadOnly()) {
      throw new Error("This instance is read-only.");
    }
    // Returns the flag as it was and clears it, so a second call with no write in between returns
    // false.
    boolean wasDirty = this.dirty[0];
    this.dirty[0] = false;
    return wasDirty;
  }
}
