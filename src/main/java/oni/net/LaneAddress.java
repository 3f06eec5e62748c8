/*
 * Names an InetPoint endpoint, combining both parts for equality, hashing, text and externalized
 * form; the string constructor parses the address through InetPoint.
 */
package oni.net;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LaneAddress implements Externalizable {
	private InetPoint inetPoint;
	private String name;

	public LaneAddress() {
	}

	public LaneAddress(String addressStr, String name) throws NetException {
		inetPoint = new InetPoint(addressStr);
		this.name = name;
	}

	public LaneAddress(InetPoint inetPoint, String name) {
		this.inetPoint = inetPoint;
		this.name = name;
	}

	public InetPoint getInetPoint() {
		return inetPoint;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "[LaneAddress: InetPoint=" + getInetPoint() + ", name=" + getName() + "]";
	}

	@Override
	public int hashCode() {
		return inetPoint.hashCode() + name.hashCode();
	}

	@Override
	public boolean equals(Object rhs) {
		if (rhs instanceof LaneAddress) {
			LaneAddress l = (LaneAddress) rhs;
			return inetPoint.equals(l.inetPoint) && name.equals(l.name);
		} else {
			return false;
		}
	}


	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		inetPoint.writeExternal(out);
		out.writeUTF(name);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		// The no-arg constructor leaves inetPoint null, so a fresh one is made before reading, in
		// the same order writeExternal used.
		inetPoint = new InetPoint();
		inetPoint.readExternal(in);
		name = in.readUTF();
	}

}
