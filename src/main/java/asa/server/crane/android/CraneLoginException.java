/*
 * CraneUserException is a checked Exception and the other four classes extend it, so one catch of
 * CraneUserException handles every login failure type.
 */
package asa.server.crane.android;

public interface CraneLoginException {
    public static class AlreadyLoginException extends CraneUserException {
    }

    public static class AuthExpireException extends CraneUserException {
    }

    public static class CraneUserException extends Exception {
    }

    public static class InvalidPasswordException extends CraneUserException {
    }

    public static class UnknownUserException extends CraneUserException {
    }
}
