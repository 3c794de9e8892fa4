/*
 * Build helper, run as a single-file program (java PublicXml.java ...), not part of the app.
 *
 * Writes the public.xml that pins every resource of the checked-in R.java that the resource
 * dirs define to R.java's id, so that the table aapt builds agrees with R.java:
 *
 *   java PublicXml.java R.java out.xml resDir [resDir ...]
 *
 * - R.java gives decimal ids; field names have '.' turned into '_' (styles are looked up by that).
 * - Every id of R.java is pinned, each with an <item type="id"> so that it is defined.
 * - An attr that a styleable array of R.java names by a literal (not R.attr.x) is pinned to it.
 * - Names that no resource dir defines are left out (aapt refuses to pin an undefined name).
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PublicXml {
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)\\s*\\{(.*?)\\n    \\}", Pattern.DOTALL);
    static final Pattern INT = Pattern.compile("public static final int (\\w+)\\s*=\\s*(-?\\d+)\\s*;");
    static final Pattern ARRAY = Pattern.compile("public static final int\\[\\] (\\w+)\\s*=\\s*\\{([^}]*)\\}");
    static final Pattern VALUE = Pattern.compile(
            "<(string-array|integer-array|string|color|dimen|style|attr|bool|integer|plurals|array|item)(?=[\\s>/])([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws IOException {
        String r = Files.readString(Paths.get(args[0]), StandardCharsets.UTF_8);
        // type -> (R field name -> resource name)
        Map<String, Map<String, String>> defined = new HashMap<>();
        for (int i = 2; i < args.length; i++) scan(Paths.get(args[i]), defined);

        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        Map<String, Integer> styleableIndex = new HashMap<>();
        Map<String, List<String>> styleableArrays = new HashMap<>();
        Matcher c = CLASS.matcher(r);
        while (c.find()) {
            String type = c.group(1);
            Matcher f = INT.matcher(c.group(2));
            Map<String, Integer> fields = new TreeMap<>();
            while (f.find()) fields.put(f.group(1), Integer.parseInt(f.group(2)));
            if (type.equals("styleable")) {
                styleableIndex.putAll(fields);
                Matcher a = ARRAY.matcher(c.group(2));
                while (a.find()) {
                    List<String> items = new ArrayList<>();
                    for (String s : a.group(2).split(",")) items.add(s.trim());
                    styleableArrays.put(a.group(1), items);
                }
            } else {
                ids.computeIfAbsent(type, k -> new TreeMap<>()).putAll(fields);
            }
        }
        // attrs that a styleable array holds as a literal id
        for (Map.Entry<String, List<String>> e : styleableArrays.entrySet()) {
            for (Map.Entry<String, Integer> idx : styleableIndex.entrySet()) {
                if (!idx.getKey().startsWith(e.getKey() + "_")) continue;
                String attr = idx.getKey().substring(e.getKey().length() + 1);
                String item = e.getValue().get(idx.getValue());
                if (item.matches("\\d+")) ids.computeIfAbsent("attr", k -> new TreeMap<>()).put(attr, Integer.parseInt(item));
            }
        }

        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by src/build/PublicXml.java from R.java -->\n<resources>\n");
        Set<Integer> used = new HashSet<>();
        for (Map.Entry<String, Map<String, Integer>> t : ids.entrySet()) {
            String type = t.getKey();
            Map<String, String> names = defined.getOrDefault(type, Map.of());
            for (Map.Entry<String, Integer> f : t.getValue().entrySet()) {
                String name = names.get(f.getKey());
                if (type.equals("id")) {
                    name = f.getKey();
                    out.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
                if (name == null || !used.add(f.getValue())) continue;
                out.append("    <public type=\"").append(type).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(String.format("%08x", f.getValue())).append("\"/>\n");
            }
        }
        out.append("</resources>\n");
        Path o = Paths.get(args[1]);
        if (o.getParent() != null) Files.createDirectories(o.getParent());
        Files.writeString(o, out.toString(), StandardCharsets.UTF_8);
    }

    static void put(Map<String, Map<String, String>> defined, String type, String name) {
        defined.computeIfAbsent(type, k -> new HashMap<>()).put(name.replace('.', '_'), name);
    }

    static void scan(Path res, Map<String, Map<String, String>> defined) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).toList();
        }
        for (Path p : files) {
            String dir = p.getParent().getFileName().toString();
            String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            String file = p.getFileName().toString();
            if (file.equals("public.xml")) continue;
            if (!type.equals("values")) {
                int dot = file.indexOf('.');
                put(defined, type, dot < 0 ? file : file.substring(0, dot));
            }
            if (!file.endsWith(".xml")) continue;
            String text = Files.readString(p, StandardCharsets.UTF_8);
            Matcher m = NEW_ID.matcher(text);
            while (m.find()) put(defined, "id", m.group(1));
            if (!type.equals("values")) continue;
            Matcher v = VALUE.matcher(text);
            while (v.find()) {
                Matcher n = NAME.matcher(v.group(2));
                if (!n.find()) continue;
                String kind = v.group(1);
                if (kind.equals("item")) {
                    Matcher t = TYPE.matcher(v.group(2));
                    if (!t.find()) continue; // an item inside a style or array
                    kind = t.group(1);
                }
                if (kind.endsWith("array")) kind = "array";
                if (kind.equals("attr") && n.group(1).startsWith("android:")) continue;
                put(defined, kind, n.group(1));
            }
        }
    }
}
