package oni.net.type;

import oni.net.TunnelType;

/** TunnelType for UDPTunnel.
 */
public class UDPTunnelType extends TunnelType {
}
