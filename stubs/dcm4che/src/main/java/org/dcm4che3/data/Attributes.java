/*
 * Stand-in for dcm4che (org.dcm4che3), written for JAWS from the public DICOM standard; not
 * dcm4che's code. Encoding as PS3.5 section 7 gives it, little endian only.
 */
package org.dcm4che3.data;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * A data set or command set: elements in ascending tag order, each a VR and its encoded value.
 * Sequences are skipped on decoding.
 */
public class Attributes {

    private static final long UNDEFINED_LENGTH = 0xFFFFFFFFL;

    private final Map<Integer, VR> vrs = new TreeMap<>(Integer::compareUnsigned);
    private final Map<Integer, byte[]> values = new TreeMap<>(Integer::compareUnsigned);
    private Charset charset = StandardCharsets.ISO_8859_1;

    /**
     * Sets a string value, padded to even length; null or empty gives an empty value, which in a
     * query asks the PACS to return the attribute.
     */
    public void setString(int tag, VR vr, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(charset);
        if (bytes.length % 2 != 0) {
            byte[] padded = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, padded, 0, bytes.length);
            padded[bytes.length] = (byte) (vr == VR.UI ? 0 : ' ');
            bytes = padded;
        }
        put(tag, vr, bytes);
    }

    /**
     * Sets a binary US or UL value.
     */
    public void setInt(int tag, VR vr, int value) {
        ByteBuffer buffer = ByteBuffer.allocate(vr == VR.US ? 2 : 4).order(ByteOrder.LITTLE_ENDIAN);
        if (vr == VR.US) {
            buffer.putShort((short) value);
        } else {
            buffer.putInt(value);
        }
        put(tag, vr, buffer.array());
    }

    private void put(int tag, VR vr, byte[] value) {
        vrs.put(tag, vr);
        values.put(tag, value);
    }

    private boolean contains(int tag) {
        return values.containsKey(tag);
    }

    /**
     * The first value, trimmed of its padding and decoded as SpecificCharacterSet says; null when
     * the element is missing.
     */
    public String getString(int tag) {
        byte[] value = values.get(tag);
        if (value == null) {
            return null;
        }
        String text = new String(value, charset);
        int end = text.indexOf('\\');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    /**
     * A binary (US, UL, SS, SL) or decimal string (IS) value; defaultValue when missing or empty.
     */
    public int getInt(int tag, int defaultValue) {
        byte[] value = values.get(tag);
        if (value == null || value.length == 0) {
            return defaultValue;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        switch (vrs.get(tag)) {
        case US:
            return buffer.getShort() & 0xFFFF;
        case SS:
            return buffer.getShort();
        case UL:
        case SL:
            return buffer.getInt();
        default:
            String text = getString(tag);
            return text.isEmpty() ? defaultValue : Integer.parseInt(text);
        }
    }

    /**
     * The date of a DA tag, or of a date tag and its time tag combined in one long (as
     * Tag.StudyDateAndTime), in the default time zone; null when the date is missing or empty.
     */
    public Date getDate(long tag) {
        int dateTag = (int) (tag >>> 32);
        int timeTag = (int) tag;
        if (dateTag == 0) {
            dateTag = timeTag;
            timeTag = -1;
        }
        String date = digits(getString(dateTag));
        if (date.length() < 8) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)));
        String time = timeTag == -1 ? "" : digits(getString(timeTag));
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < fields.length && time.length() >= 2 * i + 2; i++) {
            calendar.set(fields[i], Integer.parseInt(time.substring(2 * i, 2 * i + 2)));
        }
        return calendar.getTime();
    }

    /**
     * The digits alone, dropping the separators of older encodings ("2010.01.05", "12:00").
     */
    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    /**
     * Encodes the elements in implicit or explicit VR little endian.
     */
    public byte[] encode(boolean explicitVR) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> element : values.entrySet()) {
            VR vr = vrs.get(element.getKey());
            byte[] value = element.getValue();
            ByteBuffer header = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
            header.putShort((short) (element.getKey() >>> 16)).putShort(element.getKey().shortValue());
            if (!explicitVR) {
                header.putInt(value.length);
            } else {
                header.put((byte) vr.name().charAt(0)).put((byte) vr.name().charAt(1));
                if (vr.hasLongLength()) {
                    header.putShort((short) 0).putInt(value.length);
                } else {
                    header.putShort((short) value.length);
                }
            }
            out.write(header.array(), 0, header.position());
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /**
     * Decodes elements in implicit or explicit VR little endian; sequences are read past.
     */
    public static Attributes decode(byte[] data, boolean explicitVR) {
        Attributes result = new Attributes();
        readElements(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), explicitVR, result);
        if (result.contains(Tag.SpecificCharacterSet)) {
            result.charset = charsetOf(result.values.get(Tag.SpecificCharacterSet));
        }
        return result;
    }

    /**
     * Reads elements into target (null to skip them) until the end of the buffer or an item
     * delimitation.
     */
    private static void readElements(ByteBuffer buffer, boolean explicitVR, Attributes target) {
        while (buffer.remaining() >= 8) {
            int tag = (buffer.getShort() & 0xFFFF) << 16 | buffer.getShort() & 0xFFFF;
            if (tag == Tag.ItemDelimitationItem) {
                buffer.getInt();
                return;
            }
            VR vr;
            long length;
            if (explicitVR) {
                vr = VR.of("" + (char) buffer.get() + (char) buffer.get());
                if (vr.hasLongLength()) {
                    buffer.getShort();
                    length = buffer.getInt() & UNDEFINED_LENGTH;
                } else {
                    length = buffer.getShort() & 0xFFFF;
                }
            } else {
                vr = ElementDictionary.vrOf(tag);
                length = buffer.getInt() & UNDEFINED_LENGTH;
            }
            if (length == UNDEFINED_LENGTH) {
                skipItems(buffer, explicitVR);
            } else {
                byte[] value = new byte[(int) length];
                buffer.get(value);
                if (target != null && vr != VR.SQ) {
                    target.put(tag, vr, value);
                }
            }
        }
    }

    /**
     * Reads past the items of a sequence of undefined length, up to its delimitation.
     */
    private static void skipItems(ByteBuffer buffer, boolean explicitVR) {
        while (buffer.remaining() >= 8) {
            int tag = (buffer.getShort() & 0xFFFF) << 16 | buffer.getShort() & 0xFFFF;
            long length = buffer.getInt() & UNDEFINED_LENGTH;
            if (tag == Tag.SequenceDelimitationItem) {
                return;
            } else if (length == UNDEFINED_LENGTH) {
                readElements(buffer, explicitVR, null);
            } else {
                buffer.position(buffer.position() + (int) length);
            }
        }
    }

    /**
     * The character set of a SpecificCharacterSet value (PS3.3 C.12.1.1.2), by its last term.
     */
    private static Charset charsetOf(byte[] value) {
        String[] terms = new String(value, StandardCharsets.US_ASCII).trim().split("\\\\");
        String term = terms[terms.length - 1].trim().replace("ISO 2022 IR ", "ISO_IR ");
        switch (term) {
        case "ISO_IR 101": return Charset.forName("ISO-8859-2");
        case "ISO_IR 109": return Charset.forName("ISO-8859-3");
        case "ISO_IR 110": return Charset.forName("ISO-8859-4");
        case "ISO_IR 144": return Charset.forName("ISO-8859-5");
        case "ISO_IR 127": return Charset.forName("ISO-8859-6");
        case "ISO_IR 126": return Charset.forName("ISO-8859-7");
        case "ISO_IR 138": return Charset.forName("ISO-8859-8");
        case "ISO_IR 148": return Charset.forName("ISO-8859-9");
        case "ISO_IR 192": return StandardCharsets.UTF_8;
        case "GB18030": return Charset.forName("GB18030");
        default: return StandardCharsets.ISO_8859_1;
        }
    }
}
