package oni.orb;

import java.io.Serializable;

import oni.net.InetPoint;
import oni.net.LaneAddress;
import oni.net.NetException;

/**
 * Remote Object URL is a one of choices for a remote object reference.
 * The object URL uses lane address like "udp:b://127.0.0.1:9343" rather
 * than "rmi://...". Using signature of lane address and bind name of the
 * target object,
 * distinguish the remote object URL from \ other url's.
 *
 */
public final class ObjectURL implements Serializable {
    private static final long serialVersionUID = -2604188798107807445l;

    /** machine lane address to specify this remote object */
    private LaneAddress laneAddress;
    /** bind name to specify this remote object */
    private String bindName;

    /** constructor with address and object's name. 
     * @param point inet point of remote machine.
     * @param bindName object's file name publicized by the server.
     */
    public ObjectURL(InetPoint point, String bindName) {
    	this (new LaneAddress(point, "_ORB_"), bindName);
    }
    
    /** constructor with address and object's name. 
     * @param laneAddress lane address of remote machine.
     * @param bindName object's file name publicized by the server.
     */
    public ObjectURL(LaneAddress laneAddress, String bindName) {
        this.laneAddress = laneAddress;
        this.bindName = bindName;
    }

    /**
     * constructor with address string and object's name.
     * @param address address string of the destination.
     * @param bindName object's file name publicized by the server.
     *
     * @throws NetException address format is illegal.
     */
    public ObjectURL(String address, String bindName) throws NetException {
        this(new LaneAddress(address, "_ORB_"), bindName);
    }

    /**
     * set the lane address.
     * @param laneAddress new lane address for the object.
     */
    public void setLaneAddress(LaneAddress laneAddress) {
        this.laneAddress = laneAddress;
    }

    /**
     * get the lane address.
     * @return current address of the remote machine.
     */
    public LaneAddress getLaneAddress() {
        return laneAddress;
    }

    /**
     * set the bind name.
     * @param bindName new bind name for the object.
     */
    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    /**
     * get the bind name.
     * @return current bind name of the remote object.
     */
    public String getBindName() {
        return bindName;
    }

    /**
     * object URL as a string.
     * @return object's url string
     */
    public String toString() {
        return "<ObjectURL address=" + laneAddress + " bindName=" + bindName + ">";
    }

    /**
     * return true if the destination object is identical to the other object.
     * @param o the other object to be compared.
     * @return true if two object representing for the same destination object.
     */
    public boolean equals(Object o) {
        boolean retval = false;

        if (o instanceof ObjectURL) {
        	ObjectURL t = (ObjectURL) o;
            if (this.laneAddress.equals(t.laneAddress) && this.bindName.equals(t.bindName)) {
                retval = true;
            }
        }
        return retval;
    }

    /** * hash code function.
     */
    public int hashCode() {
        return this.laneAddress.hashCode() + this.bindName.hashCode();
    }

}
