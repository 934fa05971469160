/*
 * Parses, edits and writes blocks of "keyword: value" lines in HMS files. A block is an ordered
 * list of Parameter entries, and its first entry supplies the block's type (the keyword,
 * lowercased) and name (the value). readBlock builds a block from a reader, the lookup and edit
 * methods act on the first entry whose trimmed keyword matches case-insensitively, and writeBlock
 * writes the entries back in order. The iterator methods share iteratorIndex, which
 * resetParameterIterator sets back to the start before a pass.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Acts as a parser for HMS file parameter blocks.
 *
 */
public class HmsParameterBlock {

//------------------------- Parameter -------------------------------------------

    static class Parameter {
        /**
         * An empty keyword marks a blank line kept from the source, and writeBlock writes it as an
         * empty line.
         */
        String keyword;
        String value;

        Parameter copy() {
            Parameter param = new Parameter();
            param.keyword = this.keyword;
            param.value = this.value;
            return param;
        }
    }

//------------------------------------------------------------------------------

    String type;

    String name;

    Vector<Parameter> parameters = new Vector<Parameter>();

    /**
     * Shared cursor for nextParameterValue, nextKeyword and parameterValue. It starts at 0 and
     * edits never move it, so inserting entries during a pass shifts what it points at.
     */
    int iteratorIndex;

    /**
     * Constructor
     */
    private HmsParameterBlock() {

    }

    /**
     * Create a new, empty parameter block.
     *
     * @return
     */
    public static HmsParameterBlock createBlock() {
        HmsParameterBlock block = new HmsParameterBlock();
        return block;
    }

    /**
     * Creates a new parameter block of the specified type and name.  Inserts a parameter
     * with the passed type ad name as the first element of the first parameter.
     *
     * @param type
     * @param name
     * @return
     */
    public static HmsParameterBlock createBlock(String type, String name) {
        HmsParameterBlock block = new HmsParameterBlock();

        // The stored type is lowercased and trimmed, while the first parameter keeps the keyword
        // as passed: createBlock("Subbasin ", "Upper") has type "subbasin" and first keyword
        // "Subbasin ".
        block.type = type.toLowerCase().trim();
        block.name = name.trim();
        block.addParameter(type, name);
        return block;
    }

    /**
     * Creates a deep copy of a parameter block.
     *
     * @return
     */
    public HmsParameterBlock copy() {
        HmsParameterBlock block = new HmsParameterBlock();
        Parameter param;
        // Each Parameter is copied through Parameter.copy, so edits to the copy's entries never
        // reach this block.
        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.elementAt(i);
            param = param.copy();
            block.parameters.addElement(param);
        }
        block.type = this.type;
        block.name = this.name;
        return block;
    }

    /**
     * Reads a block of parameters from a BufferedReader.  Method assumes the reader
     * has been positioned at the beginning of a parameter block.  Block elements appear
     * in the source file as: keyword ':' value.  A block ends with an "End:" element.
     *
     * @param in
     * @throws IOException
     */
    public static HmsParameterBlock readBlock(BufferedReader in) throws IOException {
        HmsParameterBlock block = new HmsParameterBlock();
        Parameter param;

        String line;
        while ((line = in.readLine()) != null) {
            // A line whose colon is missing or comes first (colonPos 0) becomes a blank entry, but
            // only after the block's first entry, so blank lines before the block are skipped.
            int colonPos = line.indexOf(':');
            if (colonPos <= 0) {
                if (block.parameters.size() > 0) {
                    param = new Parameter();
                    param.keyword = "";
                    param.value = "";
                    block.parameters.addElement(param);
                }
                continue;
            }
            param = new Parameter();
            String left = line.substring(0, colonPos);
            // All spaces are removed from the keyword, so "Canopy Method : Simple" stores keyword
            // "CanopyMethod" with value "Simple"; tabs are kept.
            StringBuffer buffer = new StringBuffer(left);
            removeBlanks(buffer);
            param.keyword = buffer.toString();
            if (line.length() > colonPos + 1) {
                param.value = line.substring(colonPos + 1).trim();
            } else {
                param.value = "";
            }
            block.parameters.addElement(param);
            // The first stored entry fixes the block's type and name: "Subbasin: Upper Creek"
            // gives type "subbasin" and name "Upper Creek".
            if (block.parameters.size() == 1) {
                block.type = param.keyword.toLowerCase().trim();
                block.name = param.value.trim();
            }
            // The "End" entry is kept, and reading stops right after it so the reader is left on
            // the next line. Without an "End" the block ends with the stream, and type and name
            // stay null if no entry was read.
            if (param.keyword.equalsIgnoreCase("End")) {
                break;
            }
        }
        // strip off trailing empty parameters
        int count = block.parameters.size();
        // Working backward, blank entries are dropped up to the last entry that has a keyword, so
        // a block ending in blank lines writes no extra empty lines.
        for (int i = count - 1; i >= 0; i--) {
            param = block.parameters.elementAt(i);
            if (!param.keyword.equals("")) {
                break;
            }
            block.parameters.removeElementAt(i);
        }
        return block;
    }

    /**
     * Writes a block of parameters to a BufferedWriter.  Block elements are written as
     * keyword ':' value.
     *
     * @param out
     * @throws IOException
     */
    public void writeBlock(BufferedWriter out) throws IOException {
        Parameter param;

        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.elementAt(i);
            // A blank entry produces an empty line, and a null value writes just "keyword: ".
            if (!param.keyword.equals("")) {
                out.write(param.keyword);
                out.write(": ");
                if (param.value != null) {
                    out.write(param.value);
                }
            }
            out.newLine();
        }
        out.newLine();
    }

    /**
     * Appends the passed parameter keyword and value to the end of a block.  No checks
     * are made whether a parameter with the same name already exists.  If no "End" parameter
     * exists it probably needs to be added using this method prior to writing the block.
     */
    public void addParameter(String keyword, String value) {
        Parameter param = new Parameter();
        param.keyword = keyword;
        param.value = value;
        this.parameters.addElement(param);
    }

    /**
     * Inserts a parameter with the specified keyword and value immediately before the specified keyword
     * in a parameter block.
     */
    public void insertParameterBefore(String beforeKey, String keyword, String value) {
        Parameter param;
        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.elementAt(i);
            // If beforeKey is not found, nothing is inserted. The stored keyword is trimmed before
            // comparing, but beforeKey is not.
            if (param.keyword.trim().equalsIgnoreCase(beforeKey)) {
                param = new Parameter();
                param.keyword = keyword;
                param.value = value;
                this.parameters.insertElementAt(param, i);
                return;
            }
        }
    }

    /**
     * Indicates whether block is empty.
     */
    public boolean isEmpty() {
        return (this.parameters.size() == 0);
    }

    /**
     * Returns name of block, specified as value of first parameter.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns type of block, specified as keyword of first parameter.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Returns the value of the first occurrence of a parameter with the specified
     * keyword in a block.
     */
    public String getParameterValue(String keyword) {
        Parameter param;
        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.elementAt(i);
            if (param.keyword.trim().equalsIgnoreCase(keyword)) {
                // The value is trimmed, and null means no entry matched. For blocks built by
                // readBlock, the keyword argument must be given without spaces to match.
                return param.value.trim();
            }
        }
        return null;
    }

    /**
     * Sets the value of the first occurrence of a parameter with the specified
     * keyword in a parameter block.
     */
    public void setParameterValue(String keyword, String value) {
        Parameter param;
        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.elementAt(i);
            if (param.keyword.trim().equalsIgnoreCase(keyword)) {
                param.value = value;
                break;
            }
        }
    }

    /**
     * Changes keyword of first parameter that matches the passed old keyword to the passed
     * new keyword.
     */
    public void replaceKeyword(String oldKey, String newKey) {
        Parameter param;
        int count = this.parameters.size();
        for (int i = 0; i < count; i++) {
            param = this.parameters.get(i);
            if (param.keyword.trim().equalsIgnoreCase(oldKey)) {
                param.keyword = newKey;
                // Renaming the first keyword also resets the type in the same lowercased, trimmed
                // form, while name is left as it was.
                if (i == 0) this.type = newKey.toLowerCase().trim();
                break;
            }
        }
    }

    /**
     * Together with 'iteratorHasMoreElements' and 'nextParameterValue' enables iterating over
     * the parameters.  Resets the iterator index to the beginning of the array.
     */
    public void resetParameterIterator() {
        this.iteratorIndex = 0;
    }

    /**
     * Together with 'resetParameterIterator' and 'nextParameterValue' enables iterating over
     * the parameters.
     */
    public boolean iteratorHasMoreElements() {
        return (this.iteratorIndex < this.parameters.size());
    }

    /**
     * Together with 'resetParameterIterator' and 'iteratorHasMoreElements' enables iterating over
     * the parameters.  This method returns the next value in an iteration for the parameter
     * with the specified keyword.  Returns first parameter with matching keyword found in the
     * array.  If there are no additional parameters with matching keywords in the array after
     * the current index, returns empty string.
     */
    public String nextParameterValue(String keyword) {
        Parameter param;
        // Scanning starts at iteratorIndex and stops just past the match, so repeated calls with
        // the same keyword step through each occurrence. The untrimmed value is returned, and ""
        // when no further match exists, which looks the same as a matching entry with an empty
        // value.
        for (; this.iteratorIndex < this.parameters.size(); ) {
            param = this.parameters.elementAt(this.iteratorIndex++);
            if (param.keyword.trim().equalsIgnoreCase(keyword)) {
                return param.value;
            }
        }
        return "";
    }

    /**
     * Advances iterator index to next parameter and return associated keyword.
     * If no more keywords returns empty string.
     */
    public String nextKeyword() {
        Parameter param;
        // The index is advanced before reading, so after resetParameterIterator the first call
        // skips the type entry. With entries Subbasin, Area, End, successive calls return "Area",
        // "End", then "".
        ++this.iteratorIndex;
        if (this.iteratorIndex < this.parameters.size()) {
            param = this.parameters.elementAt(this.iteratorIndex);
            return param.keyword.trim();
        }
        return "";
    }

    /**
     * Returns value of the parameter currently pointed to by the iterator index.  If index
     * is past the last parameter returns empty string.
     */
    public String parameterValue() {
        Parameter param;
        // Reads the entry at the current index without moving it, giving the value that pairs with
        // the last keyword from nextKeyword.
        if (this.iteratorIndex < this.parameters.size()) {
            param = this.parameters.elementAt(this.iteratorIndex);
            return param.value;
        }
        return "";
    }

    public static String removeBlanks(StringBuffer string) {
        char character;
        // Deleting from the end backward keeps the indexes still to be visited in place. The
        // buffer itself is changed and a String copy is also returned; readBlock uses the changed
        // buffer.
        for (int i = string.length() - 1; i >= 0; i--) {
            character = string.charAt(i);
            if (character == ' ') {
                string.deleteCharAt(i);
            }
        }
        return new String(string);
    }
}
