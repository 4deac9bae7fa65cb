/*
 * Contract for building a CommandLine from an argument array against a given set of Options.
 */
package unnamed;

public interface CommandLineParser {
    CommandLine parse(Options options, String[] arguments, boolean stopAtNonOption);
}
