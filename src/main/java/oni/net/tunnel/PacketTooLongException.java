package oni.net.tunnel;

/** Packet length exceeds the threshold of its tunnel. */
public class PacketTooLongException extends TunnelException {
}
