package engine.math.geom.bounds;

import app.math.projection.size.ProjectionSize;

/**
 * A backdrop drawn behind the workspace; it is told the size of the visible plane.
 */
public interface Background {
    void setBounds(ProjectionSize bounds);
}
