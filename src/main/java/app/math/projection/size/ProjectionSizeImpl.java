/*
 * Holds a width and a height that can be changed; set copies both numbers from another
 * ProjectionSize, so later changes to either object do not affect the other.
 */
package app.math.projection.size;

public class ProjectionSizeImpl implements ProjectionSize {

    private float width;
    private float height;

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setWidth( float width ) {
        this.width = width;
    }

    @Override
    public void setHeight( float height ) {
        this.height = height;
    }

    @Override
    public void set( ProjectionSize other ) {
        width = other.getWidth();
        height = other.getHeight();
    }
}
