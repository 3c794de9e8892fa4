/*
 * Build helper, run as a single-file program (java ResTypeRemap.java ...), not part of the app.
 *
 * aapt1 aborts with "First type is not attr!" unless attr is type 0x01, but the checked-in R.java
 * has attr at another type id (0x7f04....) and another type (anim) at 0x01. So aapt is given a
 * public.xml with the two type ids swapped, and its outputs are swapped back here:
 *
 *   java ResTypeRemap.java text SWAP in out     remap 0x7fTTEEEE literals in a text file (public.xml, R.java)
 *   java ResTypeRemap.java tree SWAP dir         same, in place, for every *.java under dir
 *   java ResTypeRemap.java apk  SWAP in.ap_ out.ap_
 *        remap type ids in resources.arsc (type/typeSpec chunk ids, type string pool order,
 *        references, attribute references, bag parents and bag keys) and in every compiled XML
 *        (resource map, typed attribute values, typed CDATA)
 *
 * SWAP is "AA:BB" (hex type ids, e.g. 01:04), or "none".
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ResTypeRemap {
    static final int[] MAP = new int[256];

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: ResTypeRemap text|tree|apk AA:BB|none in [out]");
            System.exit(2);
        }
        for (int i = 0; i < 256; i++) MAP[i] = i;
        boolean identity = args[1].equals("none");
        if (!identity) {
            String[] p = args[1].split(":");
            int a = Integer.parseInt(p[0], 16), b = Integer.parseInt(p[1], 16);
            MAP[a] = b;
            MAP[b] = a;
        }
        switch (args[0]) {
            case "text": {
                String s = Files.readString(Paths.get(args[2]), StandardCharsets.UTF_8);
                Path out = Paths.get(args[3]);
                if (out.getParent() != null) Files.createDirectories(out.getParent());
                Files.writeString(out, identity ? s : remapText(s), StandardCharsets.UTF_8);
                break;
            }
            case "tree": {
                if (identity) break;
                List<Path> files;
                try (Stream<Path> w = Files.walk(Paths.get(args[2]))) {
                    files = w.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
                }
                for (Path f : files) {
                    Files.writeString(f, remapText(Files.readString(f, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                }
                System.out.println("ResTypeRemap: remapped " + files.size() + " java files under " + args[2]);
                break;
            }
            case "apk":
                remapApk(Paths.get(args[2]), Paths.get(args[3]), identity);
                break;
            default:
                throw new IllegalArgumentException(args[0]);
        }
    }

    static int remapId(int id) {
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >>> 16) & 0xff;
        return (id & 0xff00ffff) | (MAP[t] << 16);
    }

    static final Pattern ID = Pattern.compile("0x7[fF]([0-9a-fA-F]{2})([0-9a-fA-F]{4})\\b");

    static String remapText(String s) {
        Matcher m = ID.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int t = Integer.parseInt(m.group(1), 16);
            m.appendReplacement(sb, String.format("0x7f%02x%s", MAP[t], m.group(2)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- binary -----------------------------------------------------------------------------

    static int u16(ByteBuffer b, int p) { return b.getShort(p) & 0xffff; }

    static void remapValue(ByteBuffer b, int v) {
        int dataType = b.get(v + 3) & 0xff;
        // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(v + 4, remapId(b.getInt(v + 4)));
        }
    }

    static void remapArsc(ByteBuffer b) {
        if (u16(b, 0) != 0x0002) throw new IllegalStateException("not a resource table");
        int size = b.getInt(4);
        int pos = u16(b, 2);
        while (pos < size) {
            int type = u16(b, pos), csize = b.getInt(pos + 4);
            if (type == 0x0200) remapPackage(b, pos, u16(b, pos + 2), csize);
            pos += csize;
        }
    }

    static void remapPackage(ByteBuffer b, int start, int hsize, int size) {
        if (b.getInt(start + 8) != 0x7f) return;
        int typeStrings = b.getInt(start + 8 + 4 + 256);
        permuteTypeStrings(b, start + typeStrings);
        int pos = start + hsize;
        int end = start + size;
        while (pos < end) {
            int type = u16(b, pos), hs = u16(b, pos + 2), csize = b.getInt(pos + 4);
            if (type == 0x0202) { // RES_TABLE_TYPE_SPEC_TYPE
                b.put(pos + 8, (byte) MAP[b.get(pos + 8) & 0xff]);
            } else if (type == 0x0201) { // RES_TABLE_TYPE_TYPE
                b.put(pos + 8, (byte) MAP[b.get(pos + 8) & 0xff]);
                int flags = b.get(pos + 9) & 0xff;
                if (flags != 0) throw new IllegalStateException("sparse/offset16 type chunks not supported");
                int entryCount = b.getInt(pos + 12), entriesStart = b.getInt(pos + 16);
                for (int i = 0; i < entryCount; i++) {
                    int off = b.getInt(pos + hs + 4 * i);
                    if (off == -1) continue;
                    int e = pos + entriesStart + off;
                    int esize = u16(b, e), eflags = u16(b, e + 2);
                    if ((eflags & 0x0001) != 0) { // FLAG_COMPLEX: ResTable_map_entry
                        b.putInt(e + 8, remapId(b.getInt(e + 8))); // parent
                        int count = b.getInt(e + 12);
                        int m = e + esize;
                        for (int j = 0; j < count; j++, m += 12) {
                            b.putInt(m, remapId(b.getInt(m))); // name (attr id)
                            remapValue(b, m + 4);
                        }
                    } else {
                        remapValue(b, e + esize);
                    }
                }
            }
            pos += csize;
        }
    }

    /**
     * String i of the type pool names type id i+1: reorder it so that it follows MAP. Only the offsets move:
     * aapt shares one string among the unused type ids ("<empty>"), so the string data stays as it is.
     */
    static void permuteTypeStrings(ByteBuffer b, int p) {
        if (u16(b, p) != 0x0001) throw new IllegalStateException("no type string pool");
        int hs = u16(b, p + 2);
        int count = b.getInt(p + 8), styles = b.getInt(p + 12);
        if (styles != 0) throw new IllegalStateException("styled type strings");
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) offsets[i] = b.getInt(p + hs + 4 * i);
        for (int i = 0; i < count; i++) {
            int newIndex = MAP[i + 1] - 1;
            if (newIndex >= count) throw new IllegalStateException("type id 0x" + Integer.toHexString(MAP[i + 1]) + " beyond the " + count + " types");
            b.putInt(p + hs + 4 * newIndex, offsets[i]);
        }
    }

    static void remapXml(ByteBuffer b) {
        int size = b.getInt(4);
        int pos = u16(b, 2);
        while (pos < size) {
            int type = u16(b, pos), hs = u16(b, pos + 2), csize = b.getInt(pos + 4);
            if (type == 0x0180) { // RES_XML_RESOURCE_MAP_TYPE
                for (int i = pos + hs; i < pos + csize; i += 4) b.putInt(i, remapId(b.getInt(i)));
            } else if (type == 0x0102) { // RES_XML_START_ELEMENT_TYPE
                int ext = pos + hs;
                int attrStart = u16(b, ext + 8), attrSize = u16(b, ext + 10), attrCount = u16(b, ext + 12);
                for (int k = 0; k < attrCount; k++) remapValue(b, ext + attrStart + k * attrSize + 12);
            } else if (type == 0x0104) { // RES_XML_CDATA_TYPE
                remapValue(b, pos + hs + 4);
            }
            pos += csize;
        }
    }

    static void remapApk(Path in, Path out, boolean identity) throws IOException {
        int tables = 0, xmls = 0;
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(in.toFile()); ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                byte[] data;
                try (InputStream is = zf.getInputStream(e)) { data = is.readAllBytes(); }
                if (!identity && !e.isDirectory()) {
                    ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    if (e.getName().equals("resources.arsc")) {
                        remapArsc(bb);
                        tables++;
                    } else if (e.getName().endsWith(".xml") && !e.getName().startsWith("res/raw")
                            && data.length >= 8 && u16(bb, 0) == 0x0003 && u16(bb, 2) == 8) {
                        remapXml(bb);
                        xmls++;
                    }
                }
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                zo.putNextEntry(ne);
                zo.write(data);
                zo.closeEntry();
            }
        }
        Files.move(tmp, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("ResTypeRemap: " + in + " -> " + out + " (" + tables + " table, " + xmls + " compiled xml files)");
    }
}
