// Stand-in for the host framework's hook that fills tokens in an icon data set's file name.
package hec.iconlocationset.model;

/** Replaces tokens in file names of icon data sets. */
public interface FilenameTokenReplacement {
    String replaceTokens(String filename);
}
