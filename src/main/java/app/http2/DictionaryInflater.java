/*
 * Inflater that supplies Http2Dictionary.DICTIONARY when the stream asks for a preset dictionary.
 */
package app.http2;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class DictionaryInflater extends Inflater {
    @Override
    public final int inflate(byte[] buffer, int offset, int length) throws DataFormatException {
        int inflate = super.inflate(buffer, offset, length);
        // A zero result with needsDictionary set means no output was produced yet, so setting the
        // dictionary and retrying once on the same buffer continues decompression.
        if (inflate == 0 && needsDictionary()) {
            setDictionary(Http2Dictionary.DICTIONARY);
            inflate = super.inflate(buffer, offset, length);
        }
        return inflate;
    }
}
