/*
 * Base for ASN.1 values whose identity is the EncodedValue returned by get(). encode writes that
 * value through a DerOutputStream, and equals and hashCode both delegate to it, so the two stay
 * consistent.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Asn1Encodable implements ContentProvider {

    public void encode(OutputStream out) throws IOException {
        new DerOutputStream(out).writeValue(this.get());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentProvider)) {
            return false;
        }

        ContentProvider other = (ContentProvider) o;

        EncodedValue thisValue = this.get();
        EncodedValue otherValue = other.get();

        // Matches any ContentProvider, not only subclasses of this class, by comparing their get()
        // values.
        return (thisValue == otherValue) || thisValue.isEqualTo(otherValue);
    }

    @Override
    public int hashCode() {
        return this.get().hashCode();
    }

    @Override
    public abstract EncodedValue get();
}
