package oni.net;

import backstage.util.IntCodec;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class InetPoint implements Externalizable{


	public static final String PROTOCOL_DELIMITER = "://";
	public static final char DELIMITER = ':';
	public static final String DEFAULT_PROTOCOL_NAME = "oni.net.type.TCPConnectionType";
	
	
	private String protocolName;
	private String hostName;
	private String resolvedHostName;
	private int port;
	private boolean isPrivate;


	/**
	 * Used by LaneAddress.readExternal, which fills the fields afterwards.
	 */
	public InetPoint(){
	}

	public InetPoint(String hostName) throws NetException {
		int idx = hostName.indexOf(PROTOCOL_DELIMITER);
		if(idx != -1){
			protocolName = hostName.substring(0, idx);
			hostName = hostName.substring(idx + PROTOCOL_DELIMITER.length());
		}else{
			protocolName = DEFAULT_PROTOCOL_NAME;
		}
		
		idx = hostName.indexOf(DELIMITER);

		String portStr;
		if (idx == -1) {
			portStr = "0";
		} else {
			String localHostName = hostName.substring(0, idx);
			portStr = hostName.substring(idx + 1);
			hostName = localHostName;
		}
		this.hostName = hostName;
		// Resolution happens before the port is parsed, so an unknown host throws an unchecked
		// RuntimeException even when the port text is also bad.
		try {
			this.resolvedHostName = InetAddress.getByName(this.hostName).getHostAddress();
		}catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
		try {
			this.port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			// A non-numeric port such as "h:abc" surfaces as a checked NetException carrying the
			// parse error text.
			throw new NetException(e.toString());
		}
	}

	public InetPoint(InetAddress address, int port){
		this(DEFAULT_PROTOCOL_NAME,address,port);
	}

	public InetPoint(String protocolName, InetAddress address, int port){
		this.protocolName = protocolName;
		this.hostName = address.getHostAddress();
		this.resolvedHostName = address.getHostAddress();
		this.port = port;
	}
	
	public InetPoint(String hostName, int port) {
		this(DEFAULT_PROTOCOL_NAME,hostName,port);
	}

	public InetPoint(String protocolName, String hostName, int port) {
		this.protocolName = protocolName;
		this.hostName = hostName;
		try {
			this.resolvedHostName = InetAddress.getByName(hostName).getHostAddress();
		}catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
		this.port = port;
	}


	public String getProtocolName(){
		return protocolName;
	}

	public String getHostName(){
		return hostName;
	}

	public int getPort(){
		return port;
	}

	@Override
	public boolean equals(Object rhs) {
		if (rhs instanceof InetPoint) {
			InetPoint ip = (InetPoint) rhs;
			// Endpoints match when the ports are equal and either the resolved addresses or the
			// raw host names are equal.
			return ((resolvedHostName != null && resolvedHostName.equals(ip.resolvedHostName)) || (hostName != null && hostName.equals(ip.hostName))) && ip.port == port;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		if(resolvedHostName != null){
			return resolvedHostName.hashCode() + port;
		}else{
			return hostName.hashCode() + port;
		}
	}

	public String toFormatString(){
		return new StringBuilder(String.valueOf(getProtocolName())).append(PROTOCOL_DELIMITER).append(getHostName()).append("(").append(resolvedHostName).append(")").append(DELIMITER).append(port).toString();
	}
	
	@Override
	public String toString() {
		if(resolvedHostName == null){
			return new StringBuilder(String.valueOf(getProtocolName())).append(PROTOCOL_DELIMITER).append(getHostName()).append(DELIMITER).append(port).toString();
		}else{
			return new StringBuilder(String.valueOf(getProtocolName())).append(PROTOCOL_DELIMITER).append(getHostName()).append("(").append(resolvedHostName).append(")").append(DELIMITER).append(port).toString();
		}
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here must match readExternal; writeUTF rejects null, so every string field
		// must be set first.
		out.writeUTF(protocolName);
		out.writeUTF(hostName);
		out.writeUTF(resolvedHostName);
		IntCodec.writeInt(port, out);
		out.writeBoolean(isPrivate);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		protocolName = in.readUTF();
		hostName = in.readUTF();
		resolvedHostName = in.readUTF();
		port = IntCodec.readInt(in);
		isPrivate = in.readBoolean();
	}

}
