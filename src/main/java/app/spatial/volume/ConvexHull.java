/*
 * Abstract body whose expand always throws NotYetSupportedError.
 */
package app.spatial.volume;

import app.math.error.NotYetSupportedError;

public abstract class ConvexHull extends AbstractBody {

	//~ methods ==========================================

	@Override
	public void expand(Body volume) {
		throw new NotYetSupportedError();
	}
}
