/*
 * Renders the options as a two-column help table. A sorted prefix column holds short and long
 * names with an argument placeholder, padded to the widest entry, and the description follows,
 * wrapped to the given width. renderOptions builds the prefixes in one pass and pads and wraps
 * them in a second. renderWrappedText breaks lines at the positions findWrapPos returns and
 * indents continuation lines under the description column. printHelp takes its width and paddings
 * as parameters, and the public width and padding fields are read only by the getters.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HelpFormatter {

    public int width = 74;

    public int leftPad = 1;

    public int descPad = 3;

    public String syntaxPrefix = "usage: ";

    public String newLine = System.getProperty("line.separator");
    public String optPrefix = "-";
    public String longOptPrefix = "--";
    public String argName = "arg";

    protected Comparator comparator = new OptionComparator();

    public int getWidth() {
        return this.width;
    }

    public int getLeftPadding() {
        return this.leftPad;
    }

    public int getDescPadding() {
        return this.descPad;
    }

    public Comparator getComparator() {
        return this.comparator;
    }

    public void printHelp(PrintWriter pw, int width, Options options, int leftPad, int descPad) {
        StringBuffer sb = new StringBuffer();
        renderOptions(sb, width, options, leftPad, descPad);
        pw.println(sb.toString());
    }


    protected StringBuffer renderOptions(StringBuffer sb, int width, Options options, int leftPad, int descPad) {
        final String lpad = createPadding(leftPad);
        final String dpad = createPadding(descPad);

        int max = 0;
        List prefixList = new ArrayList();
        List optList = options.getOptions();

        // Sorts the list returned by getOptions in place, through getComparator, so a subclass can
        // override the order.
        Collections.sort(optList, getComparator());
        for (Object anOptList : optList) {
            Option option = (Option) anOptList;
            StringBuffer optBuf = new StringBuffer(8);

            // Three spaces stand in for a one-character short name and its comma. With leftPad 1,
            // " -v,--verbose" and "    --help" start their long names at the same column.
            if (option.getOpt() == null) {
                optBuf.append(lpad).append("   " + longOptPrefix).append(option.getLongOpt());
            } else {
                optBuf.append(lpad).append(optPrefix).append(option.getOpt());
                if (option.hasLongOpt()) {
                    optBuf.append(',').append(longOptPrefix).append(option.getLongOpt());
                }
            }
            if (option.hasArg()) {
                if (option.hasArgName()) {
                    optBuf.append(" <").append(option.getArgName()).append(">");
                } else {
                    // Without an argument name only a space is added; argName is not used.
                    optBuf.append(' ');
                }
            }
            prefixList.add(optBuf);
            max = (optBuf.length() > max) ? optBuf.length() : max;
        }
        int x = 0;
        for (Iterator i = optList.iterator(); i.hasNext(); ) {
            Option option = (Option) i.next();
            // Matches prefixes to options by index x, which relies on both loops walking optList
            // in the same order.
            StringBuffer optBuf = new StringBuffer(prefixList.get(x++).toString());
            if (optBuf.length() < max) {
                optBuf.append(createPadding(max - optBuf.length()));
            }
            optBuf.append(dpad);
            // A widest prefix of 14 and descPad 3 put descriptions at column 17, and wrapped lines
            // get 17 spaces of indent.
            int nextLineTabStop = max + descPad;
            if (option.getDescription() != null) {
                optBuf.append(option.getDescription());
            }
            renderWrappedText(sb, width, nextLineTabStop, optBuf.toString());
            // Puts a separator only between entries, so there is no trailing newline; printHelp's
            // println ends the output.
            if (i.hasNext()) {
                sb.append(newLine);
            }
        }
        return sb;
    }

    protected StringBuffer renderWrappedText(StringBuffer sb, int width, int nextLineTabStop, String text) {
        int pos = findWrapPos(text, width, 0);
        if (pos == -1) {
            sb.append(rtrim(text));
            return sb;
        }
        sb.append(rtrim(text.substring(0, pos))).append(newLine);
        // A tab stop at or past width would leave no room for text, so continuation lines fall
        // back to one space of indent.
        if (nextLineTabStop >= width) {
            nextLineTabStop = 1;
        }
        String padding = createPadding(nextLineTabStop);
        do {
            text = new StringBuffer().append(padding).append(text.substring(pos).trim()).toString();
            pos = findWrapPos(text, width, 0);
            if (pos == -1) {
                sb.append(text);
                return sb;
            } else if ((text.length() > width) && (pos == nextLineTabStop - 1)) {
                pos = width;
            }
            sb.append(rtrim(text.substring(0, pos))).append(newLine);
        } while (true);
    }


    /**
     * Returns the index to cut text at, or -1 when the rest from startPos fits or no break exists
     * past width. A newline or tab within width wins, and the cut goes just after it.
     */
    protected int findWrapPos(String text, int width, int startPos) {
        int pos;
        if ((pos = text.indexOf('\n', startPos)) != -1 && pos <= width) {
            return ++pos;
        } else if ((pos = text.indexOf('\t', startPos)) != -1 && pos <= width) {
            return ++pos;
        } else if (startPos + width >= text.length()) {
            return -1;
        }

        // For "hello world foo" with width 10, the scan runs back from index 10 to the space at 5,
        // so "hello" stays on the first line.
        String c;
        for (pos = startPos + width; pos >= startPos; --pos) {
            c = text.charAt(pos) + "";
            if (c.matches("[ \n\r]")) {
                break;
            }
        }
        if (pos > startPos) {
            return pos;
        }
        // With no space before width, the cut moves forward to the first space after it, so the
        // long word overruns the line.
        for (pos = startPos + width; pos < text.length(); ++pos) {
            c = text.charAt(pos) + "";
            if (c.matches("[ \n\r]")) {
                break;
            }
        }
        return pos == text.length() ? -1 : pos;
    }

    /**
     * Zero gives an empty string; a negative length makes the StringBuffer constructor throw
     * NegativeArraySizeException.
     */
    protected String createPadding(int len) {
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Strips trailing whitespace only; null and empty strings come back unchanged.
     */
    protected String rtrim(String s) {
        if ((s == null) || (s.length() == 0)) {
            return s;
        }
        int pos = s.length();
        while ((pos > 0) && Character.isWhitespace(s.charAt(pos - 1))) {
            --pos;
        }
        return s.substring(0, pos);
    }


    /**
     * Compares getKey with compareToIgnoreCase, so keys that differ only in case are equal and
     * keep their order under the stable Collections.sort.
     */
    static class OptionComparator implements Comparator {

        private OptionComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            Option opt1 = (Option) o1;
            Option opt2 = (Option) o2;
            return (opt1).getKey().compareToIgnoreCase(opt2.getKey());
        }
    }
}
