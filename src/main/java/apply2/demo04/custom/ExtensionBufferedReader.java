/*
 * Makes readLine return one CSV-style record instead of one physical line. It reads character by
 * character and tracks whether the position is inside double quotes.
 */
package apply2.demo04.custom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ExtensionBufferedReader extends BufferedReader {

    public ExtensionBufferedReader(Reader in) {
        super(in);
    }

    public ExtensionBufferedReader(Reader in, int sz) {
        super(in, sz);
    }

    // Line breaks inside double quotes do not end the line, and commas inside
    // double quotes are replaced by a full-width comma. The line terminator is kept.
    @Override
    public String readLine() throws IOException {
        StringBuffer strBfr = new StringBuffer();
        boolean bFound = false;
        try {
            int num;
            while ((num = read()) >= 0) {
                // Every character is appended before it is examined, so quotes and the terminator
                // stay in the result.
                strBfr.append((char) num);
                switch ((char) num) {
                    case ('"'):
                        // An escaped "" flips the state twice, leaving it unchanged.
                        if (!bFound) {
                            bFound = true;
                        } else {
                            bFound = false;
                        }
                        break;
                        // A \r\n pair ends the line once, and both characters are kept.
                        case '\r':
                        case '\n':
                            if (!bFound) {
                                if (num == '\r') {
                                    // mark(1) allows a one-character lookahead; if that character
                                    // is not \n, reset leaves it for the next call.
                                    mark(1);
                                    if (read() == '\n') {
                                        strBfr.append('\n');
                                    } else {
                                        reset();
                                    }
                                }
                                return strBfr.toString();
                            }
                            break;
                        case ',':
                            if (bFound) {
                                // Swaps the comma just appended for the full-width one.
                                strBfr = strBfr.replace(strBfr.length() - 1, strBfr.length(), "，");
                            }
                            break;
                        default:
                            break;

                }
            }
            // Returns null only at end of stream with nothing read; a final record without a
            // terminator is returned as is.
            return strBfr.length() == 0 ? null : strBfr.toString();

        } catch (IOException e) {
            // The IOException is passed on unchanged.
            throw (e);
        }
    }

}
