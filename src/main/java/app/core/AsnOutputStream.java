/*
 * Output stream that is its own encoder: createEncoder returns this, and each value is unwrapped
 * and then writes itself to this same stream.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

final class AsnOutputStream extends DerOutputStream {
    AsnOutputStream(OutputStream stream) {
        super(stream);
    }

    @Override
    final AsnOutputStream createEncoder() {
        return this;
    }

    @Override
    final void writeValue(EncodedValue encodedValue) throws IOException {
        encodedValue.unwrap().writeTo(this);
    }
}
