/*
 * Wraps the parameter encoding of Params in GZIP. Writing compresses everything Params emits.
 * Reading decompresses the data before Params decodes it.
 */
package oni.orb;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class CompressParams extends Params {
    public CompressParams(Class[] types, Object[] params, TypeCache typeCache) {
        super(types, params, typeCache); 
    }

    /** @see java.io.Externalizable#writeExternal(java.io.ObjectOutput).
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The cast requires the caller's stream to be an OrbOutputStream; any other ObjectOutput
        // fails with ClassCastException.
        GZIPOutputStream gout = new GZIPOutputStream((OrbOutputStream) out);  
        ObjectOutputStream oout = new ObjectOutputStream(gout);
        super.writeExternal(oout);
        oout.flush();
        // finish completes the GZIP data without closing the underlying OrbOutputStream, so that
        // stream can still be written to afterwards.
        gout.finish();
    }

    /** @see java.io.Externalizable#readExternal(java.io.ObjectInput).
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        OrbInputStream oin = (OrbInputStream) in;
        GZIPInputStream gin = new GZIPInputStream(oin);
        // The new OrbInputStream reads from the GZIP stream but carries over the point and ORB of
        // the incoming stream.
        super.readExternal(new OrbInputStream(gin, oin.getPoint(), oin.getOrb())); 
    }
}
