/*
 * Result of testing a volume against a frustum; Classifier produces INSIDE, OUTSIDE or SPANNING.
 */
package app.spatial.volume;

public enum Containment {
	INSIDE, OUTSIDE, SPANNING, ENCLOSING
}
