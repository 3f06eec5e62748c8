/*
 * Marker type that adds no members to Externalizable.
 */
package oni.orb;

import java.io.Externalizable;

public interface OniExternalizable extends Externalizable {
}
