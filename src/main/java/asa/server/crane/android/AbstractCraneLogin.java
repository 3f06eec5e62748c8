/*
 * Adds no members; it only inherits the login exception classes nested in CraneLoginException.
 */
package asa.server.crane.android;

public interface AbstractCraneLogin extends CraneLoginException {
}
