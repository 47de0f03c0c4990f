// Stand-in for androidx.datastore.preferences.protobuf.CodedOutputStream (datastore is not served; a
// library internal merged into TrustHolder): the protobuf wire encoder, abstract as in protobuf.
// wrapper is the writer that nested messages are written through.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/**
 * Only some of protobuf's writers; protobuf also has writeString, writeSInt32 and the newInstance
 * factories.
 */
public abstract class CodedOutputStream {

    public Object wrapper;

    public abstract void writeTag(int fieldNumber, int wireType) throws IOException;

    public abstract void writeInt32(int fieldNumber, int value) throws IOException;

    public abstract void writeUInt32(int fieldNumber, int value) throws IOException;

    public abstract void writeUInt64(int fieldNumber, long value) throws IOException;

    public abstract void writeFixed32(int fieldNumber, int value) throws IOException;

    public abstract void writeFixed64(int fieldNumber, long value) throws IOException;

    public abstract void writeBool(int fieldNumber, boolean value) throws IOException;

    public abstract void writeBytes(int fieldNumber, ByteString value) throws IOException;

    public abstract void writeMessage(int fieldNumber, MessageLite value, Schema schema) throws IOException;
}
