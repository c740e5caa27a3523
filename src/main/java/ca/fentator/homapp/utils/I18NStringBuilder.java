/*
 * Reads the default strings.xml line by line and keeps each string's name and text in file order,
 * with positional format placeholders swapped for numbered underscore tokens. It then reads a
 * mapping file of "key->text" lines into a second map. writeStrings pairs the two by position: the
 * n-th string name takes the text stored under key _n_, restores the placeholders in it and
 * rebuilds a string element for each name. Both maps are static and shared, and each loader clears
 * its own map before it reads.
 */
package ca.fentator.homapp.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class I18NStringBuilder {

    private static final String resourceDirectory = "F:/Android/Code/homapp-android/app/src/main/res";
    /**
     * Group 1 captures the name attribute and group 2 the element text; matching runs on one line
     * at a time, so an element that spans several lines is never picked up.
     */
    private static final String stringXmlPattern = "<string name=\"([\\s\\S]*)\">([\\s\\S]*)</string>";
    private static final String keyLinePattern = "\"([\\s\\S]*)\" = \"([\\s\\S]*)\";([\\s\\S]*)";

    /**
     * Keys are regexes (\\$ matches a literal dollar) passed to replaceAll, so "Hi %1$s" becomes
     * "Hi _00100_"; the insertion-ordered map fixes the order in which the replacements run.
     */
    private static final Map<String, String> placeholderToToken = new LinkedHashMap<String, String>(){
        {
            put("%1\\$s", "_00100_");
            put("%2\\$s", "_00200_");
            put("%3\\$s", "_00300_");
            put("%4\\$s", "_00400_");

            put("%1\\$d", "_00500_");
            put("%2\\$d", "_00600_");
            put("%3\\$d", "_00700_");
            put("%4\\$d", "_00800_");

            put("%4\\$.2f", "_00900_");

        }
    };

    /**
     * Reverse mapping; the \\s* parts let a token still match when spaces have crept into it, so
     * "_ 00100 _" restores %1$s, and the escaped dollar makes replaceAll insert a literal $.
     */
    private static final Map<String, String> tokenToPlaceholder = new LinkedHashMap<String, String>(){
        {
            put("_\\s*00100\\s*_", "%1\\$s");
            put("_\\s*00200\\s*_", "%2\\$s");
            put("_\\s*00300\\s*_", "%3\\$s");
            put("_\\s*00400\\s*_", "%4\\$s");

            put("_\\s*00500\\s*_", "%1\\$d");
            put("_\\s*00600\\s*_", "%2\\$d");
            put("_\\s*00700\\s*_", "%3\\$d");
            put("_\\s*00800\\s*_", "%4\\$d");

            put("_\\s*00900\\s*_", "%4\\$.2f");

        }
    };
    /**
     * Insertion order here is what links each name to its numeric key in writeStrings.
     */
    private static Map<String, String> stringsByName = new LinkedHashMap<>();
    /**
     * Keys are the mapping file's left sides with all spaces removed, such as _0_.
     */
    private static Map<String, String> translatedByKey = new LinkedHashMap<>();

    interface LineHandler {
        void handleLine(String line);
    }

    /**
     * Both loaders run first on every call. Keys come from position, so the first name gets _0_
     * and the second _1_; the args parameter is never read.
     */
    public static void writeStrings(String[] args) {
        loadStringsXml();
        loadKeyMapping();

        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (String name : stringsByName.keySet()) {
            String key = String.format("_%s_", String.valueOf(index));
            String text = translatedByKey.get(key);
            // Placeholder restoration is skipped for null or empty text, but the text still
            // overwrites the original value below.
            if (!"".equals(text) && text != null) {
                for (String keyP : tokenToPlaceholder.keySet()) {
                    text = text.replaceAll(keyP, tokenToPlaceholder.get(keyP));
                }
            }

            // Replacing the value of a key that already exists is not a structural change, so
            // doing it while iterating keySet does not throw.
            stringsByName.put(name, text);
            String ret = String.format("<string name=\"%s\">%s</string>", name, stringsByName.get(name));
            sb.append(ret);
            sb.append("\n");

            index += 1;
        }

        System.out.println(sb.toString());
    }

    /**
     * Every match on a line is stored. A repeated name keeps its first position in the map but
     * takes the later value.
     */
    private static void loadStringsXml() {
        stringsByName.clear();
        final Pattern pattern = Pattern.compile(stringXmlPattern, Pattern.UNICODE_CASE);

        readLines(String.format("%s/values/strings.xml", resourceDirectory), new LineHandler() {
            @Override
            public void handleLine(String text) {
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    String val = matcher.group(2);
                    for(String key : placeholderToToken.keySet()) {
                        val = val.replaceAll(key, placeholderToToken.get(key));
                    }

                    stringsByName.put(matcher.group(1), val);
                }
            }
        });
    }

    /**
     * The part before the first "->" becomes the key once all spaces are removed, and the part
     * after it becomes the text. A line without an arrow maps to empty text, and anything after a
     * second arrow is dropped.
     */
    private static void loadKeyMapping() {
        translatedByKey.clear();
        readLines("F:/input.txt", new LineHandler() {
            @Override
            public void handleLine(String text) {
                String[] temp = text.split("->");
                if (temp != null && temp.length >= 1) {
                    translatedByKey.put(temp[0].replace(" ", ""), temp.length == 1 ? "" : temp[1]);
                }
            }
        });
    }


    /**
     * The file is decoded as UTF-8 and each line goes to the handler in order. Any exception,
     * including a missing file, is only printed, and the map keeps whatever was read before the
     * failure.
     */
    private static void readLines(String fileName, LineHandler handler) {
        BufferedReader r;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName)), Charset.forName("UTF-8")));
            String line;
            while (true) {
                line = r.readLine();
                if (line == null) break;

                if (handler != null) {
                    handler.handleLine(line);
                }
            }
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
