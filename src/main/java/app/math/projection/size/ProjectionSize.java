package app.math.projection.size;

/**
 * Width and height of the view volume at a given distance from the camera, in scene units.
 */
public interface ProjectionSize {

    float getWidth();

    float getHeight();

    void setWidth( float width );

    void setHeight( float height );

    /**
     * Copies both values from other.
     */
    void set( ProjectionSize other );
}
