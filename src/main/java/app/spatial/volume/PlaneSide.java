/*
 * Where a box or sphere lies relative to a plane's normal side.
 */
package app.spatial.volume;

public enum PlaneSide {
	IN_FRONT_OF, BEHIND, SPANNING, COINCIDENT
}
