/*
 * Empty interface with no methods, so implementing it requires no code.
 */
package asa.server.crane.android;

public interface AbstractCraneService {
}
