/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code. Upper layer PDUs as PS3.8 section 9 gives them, DIMSE messages as PS3.7.
 */
package org.dcm4che3.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;
import org.dcm4che3.net.pdu.AAssociateRQ;
import org.dcm4che3.net.pdu.ExtendedNegotiation;
import org.dcm4che3.net.pdu.PresentationContext;

/**
 * An association requested by this side: sends C-FIND and C-ECHO requests and hands each response
 * to the handler registered for its message id. The device's executor runs the reader.
 */
public class Association {

    private static final int A_ASSOCIATE_RQ = 1, A_ASSOCIATE_AC = 2, A_ASSOCIATE_RJ = 3, P_DATA_TF = 4,
            A_RELEASE_RQ = 5, A_RELEASE_RP = 6, A_ABORT = 7;
    private static final int C_FIND_RQ = 0x0020, C_ECHO_RQ = 0x0030;
    private static final int NO_DATA_SET = 0x0101;
    private static final int MAX_PDU_LENGTH = 16384;
    private static final String IMPLEMENTATION_CLASS_UID = "2.25.133435795436249403964257929763088113663";
    private static final String IMPLEMENTATION_VERSION_NAME = "JAWS_DCM_STUB";

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final AAssociateRQ rq;
    private final Map<Integer, String> acceptedTransferSyntaxes = new HashMap<>();
    private final Map<Integer, DimseRSPHandler> outstanding = new HashMap<>();
    private final AtomicInteger messageID = new AtomicInteger();
    private int peerMaxPduLength;
    private volatile boolean ready;
    private boolean closed;

    private Association(Socket socket, AAssociateRQ rq) throws IOException {
        this.socket = socket;
        this.rq = rq;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    static Association open(Executor executor, Connection remote, AAssociateRQ rq) throws IOException {
        Socket socket = new Socket();
        if (remote.getClientBindAddress() != null && !remote.getClientBindAddress().isEmpty()) {
            socket.bind(new InetSocketAddress(remote.getClientBindAddress(), 0));
        }
        socket.connect(new InetSocketAddress(remote.getHostname(), remote.getPort()));
        Association as = new Association(socket, rq);
        try {
            as.negotiate();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        executor.execute(as::readResponses);
        return as;
    }

    private void negotiate() throws IOException {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        writeItem(items, 0x10, ascii(UID.DICOMApplicationContext));
        for (PresentationContext pc : rq.getPresentationContexts()) {
            ByteArrayOutputStream sub = new ByteArrayOutputStream();
            sub.write(new byte[] {(byte) pc.getPCID(), 0, 0, 0});
            writeItem(sub, 0x30, ascii(pc.getAbstractSyntax()));
            for (String ts : pc.getTransferSyntaxes()) {
                writeItem(sub, 0x40, ascii(ts));
            }
            writeItem(items, 0x20, sub.toByteArray());
        }
        ByteArrayOutputStream userInfo = new ByteArrayOutputStream();
        writeItem(userInfo, 0x51, ByteBuffer.allocate(4).putInt(MAX_PDU_LENGTH).array());
        writeItem(userInfo, 0x52, ascii(IMPLEMENTATION_CLASS_UID));
        writeItem(userInfo, 0x55, ascii(IMPLEMENTATION_VERSION_NAME));
        for (ExtendedNegotiation extNeg : rq.getExtendedNegotiations()) {
            byte[] cuid = ascii(extNeg.getSOPClassUID());
            ByteBuffer sub = ByteBuffer.allocate(2 + cuid.length + extNeg.getInformation().length);
            sub.putShort((short) cuid.length).put(cuid).put(extNeg.getInformation());
            writeItem(userInfo, 0x56, sub.array());
        }
        writeItem(items, 0x50, userInfo.toByteArray());

        ByteBuffer header = ByteBuffer.allocate(68);
        header.putShort((short) 1).putShort((short) 0).put(aeTitle(rq.getCalledAET()))
                .put(aeTitle(rq.getCallingAET()));
        synchronized (out) {
            out.writeByte(A_ASSOCIATE_RQ);
            out.writeByte(0);
            out.writeInt(header.capacity() + items.size());
            out.write(header.array());
            items.writeTo(out);
            out.flush();
        }

        int type = in.readUnsignedByte();
        in.readByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        // A rejection gives a plain IOException whose message carries the result, source and
        // reason bytes; dcm4che instead throws AAssociateRJ, an IOException subclass that exposes
        // them as values.
        if (type == A_ASSOCIATE_RJ) {
            throw new IOException(String.format("Association rejected: result %d, source %d, reason %d",
                    body[1], body[2], body[3]));
        } else if (type != A_ASSOCIATE_AC) {
            throw new IOException("Association not accepted, PDU type " + type);
        }
        readAcceptItems(ByteBuffer.wrap(body, 68, body.length - 68));
        ready = true;
    }

    private void readAcceptItems(ByteBuffer items) {
        while (items.remaining() >= 4) {
            int type = items.get() & 0xFF;
            items.get();
            int length = items.getShort() & 0xFFFF;
            ByteBuffer item = (ByteBuffer) items.slice().limit(length);
            items.position(items.position() + length);
            if (type == 0x21) {
                int pcid = item.get() & 0xFF;
                item.get();
                int result = item.get();
                item.get();
                if (result == 0 && item.remaining() >= 4) {
                    item.position(item.position() + 2);
                    byte[] ts = new byte[item.getShort() & 0xFFFF];
                    item.get(ts);
                    acceptedTransferSyntaxes.put(pcid, uid(ts));
                }
            } else if (type == 0x50) {
                while (item.remaining() >= 4) {
                    int subType = item.get() & 0xFF;
                    item.get();
                    int subLength = item.getShort() & 0xFFFF;
                    if (subType == 0x51) {
                        peerMaxPduLength = item.getInt();
                    } else {
                        item.position(item.position() + subLength);
                    }
                }
            }
        }
    }

    public int nextMessageID() {
        return messageID.incrementAndGet() & 0xFFFF;
    }

    public boolean isReadyForDataTransfer() {
        return ready;
    }

    /**
     * Sends a C-FIND request; keys go in the transfer syntax accepted for cuid (tsuid is not used).
     */
    public void cfind(String cuid, int priority, Attributes keys, String tsuid, DimseRSPHandler rspHandler)
            throws IOException, InterruptedException {
        int pcid = pcidOf(cuid);
        String ts = acceptedTransferSyntaxes.get(pcid);
        // This stub can encode only the two little-endian transfer syntaxes, so any other accepted
        // syntax fails the request before anything is sent; dcm4che encodes with whichever syntax
        // was negotiated.
        if (!UID.ImplicitVRLittleEndian.equals(ts) && !UID.ExplicitVRLittleEndian.equals(ts)) {
            throw new IOException("Unsupported transfer syntax " + ts + " accepted for " + cuid);
        }
        Attributes cmd = command(cuid, C_FIND_RQ, rspHandler.getMessageID(), 0);
        cmd.setInt(Tag.Priority, VR.US, priority);
        register(rspHandler);
        sendPData(pcid, true, encodeCommand(cmd));
        sendPData(pcid, false, keys.encode(UID.ExplicitVRLittleEndian.equals(ts)));
    }

    /**
     * Sends a C-ECHO request; the returned response is read with next().
     */
    public DimseRSP cecho() throws IOException, InterruptedException {
        DimseRSP rsp = new DimseRSP(this, nextMessageID());
        Attributes cmd = command(UID.Verification, C_ECHO_RQ, rsp.getMessageID(), NO_DATA_SET);
        register(rsp);
        sendPData(pcidOf(UID.Verification), true, encodeCommand(cmd));
        return rsp;
    }

    /**
     * Waits until every request sent has had its final response, or the association has ended.
     */
    public synchronized void waitForOutstandingRSP() throws InterruptedException {
        while (!outstanding.isEmpty()) {
            wait();
        }
    }

    /**
     * Sends A-RELEASE-RQ and waits for the peer to answer and the connection to close.
     */
    public void release() throws IOException {
        ready = false;
        synchronized (out) {
            out.writeByte(A_RELEASE_RQ);
            out.writeByte(0);
            out.writeInt(4);
            out.writeInt(0);
            out.flush();
        }
        synchronized (this) {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private int pcidOf(String cuid) throws IOException {
        for (PresentationContext pc : rq.getPresentationContexts()) {
            if (pc.getAbstractSyntax().equals(cuid) && acceptedTransferSyntaxes.containsKey(pc.getPCID())) {
                return pc.getPCID();
            }
        }
        throw new IOException("No presentation context accepted for " + cuid);
    }

    private static Attributes command(String cuid, int commandField, int msgId, int dataSetType) {
        Attributes cmd = new Attributes();
        cmd.setString(Tag.AffectedSOPClassUID, VR.UI, cuid);
        cmd.setInt(Tag.CommandField, VR.US, commandField);
        cmd.setInt(Tag.MessageID, VR.US, msgId);
        cmd.setInt(Tag.CommandDataSetType, VR.US, dataSetType);
        return cmd;
    }

    /**
     * The command in implicit VR little endian, led by its group length.
     */
    private static byte[] encodeCommand(Attributes cmd) {
        byte[] elements = cmd.encode(false);
        ByteBuffer result = ByteBuffer.allocate(12 + elements.length).order(ByteOrder.LITTLE_ENDIAN);
        result.putInt(Tag.CommandGroupLength).putInt(4).putInt(elements.length).put(elements);
        return result.array();
    }

    private synchronized void register(DimseRSPHandler handler) {
        outstanding.put(handler.getMessageID(), handler);
    }

    /**
     * Sends a message in P-DATA-TF PDUs, in fragments that fit the peer's maximum PDU length.
     */
    private void sendPData(int pcid, boolean command, byte[] data) throws IOException {
        int maxFragment = peerMaxPduLength > 6 ? peerMaxPduLength - 6 : Math.max(data.length, 1);
        synchronized (out) {
            int offset = 0;
            do {
                int length = Math.min(maxFragment, data.length - offset);
                boolean last = offset + length == data.length;
                out.writeByte(P_DATA_TF);
                out.writeByte(0);
                out.writeInt(6 + length);
                out.writeInt(2 + length);
                out.writeByte(pcid);
                out.writeByte((command ? 1 : 0) | (last ? 2 : 0));
                out.write(data, offset, length);
                offset += length;
            } while (offset < data.length);
            out.flush();
        }
    }

    private void readResponses() {
        ByteArrayOutputStream commandBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
        Attributes cmd = null;
        try {
            while (true) {
                int type = in.readUnsignedByte();
                in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (type == A_RELEASE_RQ) {
                    synchronized (out) {
                        out.write(new byte[] {A_RELEASE_RP, 0, 0, 0, 0, 4, 0, 0, 0, 0});
                        out.flush();
                    }
                    return;
                } else if (type == A_RELEASE_RP || type == A_ABORT) {
                    return;
                } else if (type != P_DATA_TF) {
                    // Any other PDU type is skipped and reading goes on; dcm4che answers an
                    // unrecognized PDU with an A-ABORT.
                    continue;
                }
                ByteBuffer pdvs = ByteBuffer.wrap(body);
                while (pdvs.remaining() >= 6) {
                    int length = pdvs.getInt();
                    int pcid = pdvs.get() & 0xFF;
                    int header = pdvs.get();
                    boolean isCommand = (header & 1) != 0;
                    boolean last = (header & 2) != 0;
                    (isCommand ? commandBytes : dataBytes).write(body, pdvs.position(), length - 2);
                    pdvs.position(pdvs.position() + length - 2);
                    if (isCommand && last) {
                        cmd = Attributes.decode(commandBytes.toByteArray(), false);
                        commandBytes.reset();
                        if (cmd.getInt(Tag.CommandDataSetType, 0) == NO_DATA_SET) {
                            dispatch(cmd, null);
                        }
                    } else if (!isCommand && last) {
                        boolean explicitVR = UID.ExplicitVRLittleEndian.equals(acceptedTransferSyntaxes.get(pcid));
                        dispatch(cmd, Attributes.decode(dataBytes.toByteArray(), explicitVR));
                        dataBytes.reset();
                    }
                }
            }
        } catch (IOException e) {
            // the peer closed the connection or it broke: the association ends
        } finally {
            ready = false;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            synchronized (this) {
                closed = true;
                // Handlers still waiting are dropped without being told; in dcm4che,
                // DimseRSPHandler has an onClose callback, and it is called for requests still
                // outstanding when the association closes.
                outstanding.clear();
                notifyAll();
            }
        }
    }

    private void dispatch(Attributes cmd, Attributes data) {
        int msgId = cmd.getInt(Tag.MessageIDBeingRespondedTo, -1);
        DimseRSPHandler handler;
        synchronized (this) {
            handler = outstanding.get(msgId);
        }
        if (handler != null) {
            handler.onDimseRSP(this, cmd, data);
            if (!Status.isPending(cmd.getInt(Tag.Status, -1))) {
                synchronized (this) {
                    outstanding.remove(msgId);
                    notifyAll();
                }
            }
        }
    }

    private static void writeItem(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(type);
        out.write(0);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] ascii(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] aeTitle(String aet) {
        return ascii(String.format("%-16.16s", aet));
    }

    private static String uid(byte[] value) {
        return new String(value, StandardCharsets.US_ASCII).replace("\0", "").trim();
    }
}
