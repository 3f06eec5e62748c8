package oni.net.type;

import oni.net.TunnelType;

/** TunnelType for PlainTunnel.
 */
public class PlainTunnelType extends TunnelType {
    // no specific properties
}
