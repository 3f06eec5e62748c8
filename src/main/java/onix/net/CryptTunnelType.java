/*
 * Declares a TunnelType subclass that adds and overrides nothing.
 */
package onix.net;

import oni.net.TunnelType;

/**
 * Its implicit constructor just calls TunnelType's no-argument constructor.
 */
public class CryptTunnelType extends TunnelType {

}
