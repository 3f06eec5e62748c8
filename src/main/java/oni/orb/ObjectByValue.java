package oni.orb;

import java.io.Serializable;

/**
 * <i>Valuetype</i> annotation for
 * an interface whose implementation class marked by this annotation is copied
 * and transfered on an invocation, rather than using remote object proxy
 * stub to remotely invoke methods.
 * The implementation class has to have <b>public constructor with no parameters</b>,
 * and its is serializable.
 */
public interface ObjectByValue extends Serializable {}
