package oni.net.type;

import oni.net.ConnectionType;

/** ConnectionType for TCPConnection.
 */
public final class TCPConnectionType extends ConnectionType {
}
