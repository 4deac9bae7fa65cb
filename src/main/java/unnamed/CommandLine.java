/*
 * Collects the result of a parse: options in the order they were added and leftover arguments in a
 * separate list. Package-private adders fill it, public methods read it, and a lookup by short or
 * long name is a linear scan.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommandLine implements Serializable {

    private List args = new LinkedList();

    private List options = new ArrayList();

    CommandLine() {
    }

    public boolean hasOption(String opt) {
        // An unknown name gives null from findOption, which counts as present only if null was
        // itself added.
        return options.contains(findOption(opt));
    }

    private Option findOption(String opt) {
        String clean = Util.stripLeadingHyphens(opt);
        for (Option option : (List<Option>) options) {
            if (clean.equals(option.getOpt())) {
                return option;
            }
            if (clean.equals(option.getLongOpt())) {
                return option;
            }
        }
        return null;
    }

    public List getArgs() {
        // Returns the live list, so a caller's changes show in this object.
        return args;
    }

    void addArg(String arg) {
        args.add(arg);
    }

    void addOption(Option opt) {
        options.add(opt);
    }


}
