/*
 * Splits raw arguments into tokens before parsing. Known options are kept, joined forms such as
 * name=value or a short option glued to its value are split in two, and plain words pass through.
 * After "--", or after an unknown option when stopAtNonOption is set, every remaining argument is
 * copied as is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FlatteningParser extends Parser {


    @Override
    protected String[] flatten(Options opts, String[] arguments, boolean stopAtNonOption) {
        List tokens = new ArrayList();
        boolean eatTheRest = false;

        for (int i = 0; i < arguments.length; i++) {
            String token = arguments[i];
            if ("--".equals(token)) {
                eatTheRest = true;
                tokens.add("--");
            } else if ("-".equals(token)) {
                tokens.add("-");
            } else if (token.startsWith("-")) {
                String trimmed = Util.stripLeadingHyphens(token);
                if (opts.hasOption(trimmed)) {
                    tokens.add(token);
                } else {
                    // With an option named file, --file=a.txt fails the whole-name check and
                    // splits into --file and a.txt. Failing that, the first two characters are
                    // tried, so -Dfoo becomes -D and foo when -D is known. Taking two characters
                    // stays in range because a lone "-" is caught above.
                    if (trimmed.indexOf('=') != -1 && opts.hasOption(trimmed.substring(0, trimmed.indexOf('=')))) {
                        tokens.add(token.substring(0, token.indexOf('=')));
                        tokens.add(token.substring(token.indexOf('=') + 1));
                    } else if (opts.hasOption(token.substring(0, 2))) {
                        // look for a short prefix
                        tokens.add(token.substring(0, 2));
                        tokens.add(token.substring(2));
                    } else {
                        // Only an unknown hyphen token can stop option handling here; a plain word
                        // never does.
                        eatTheRest = stopAtNonOption;
                        tokens.add(token);
                    }
                }
            } else {
                tokens.add(token);
            }
            if (eatTheRest) {
                // Copies the rest and leaves i at arguments.length, so the outer loop ends too.
                for (i++; i < arguments.length; i++) {
                    tokens.add(arguments[i]);
                }
            }
        }
        return (String[]) (String[]) tokens.toArray(new String[tokens.size()]);
    }


}
