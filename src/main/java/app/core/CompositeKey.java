package app.core;

public abstract class CompositeKey {
    protected Identifier primary;

    protected BigNumber secondary;

    protected BigNumber tertiary;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this != obj) {
            // Numeric parts compare by toBigInteger value, matching hashCode. All three fields
            // must be non-null, or this throws.
            if ((obj instanceof CompositeKey) && (((this == obj) || ((obj != null) && (primary.equals(((CompositeKey) obj).primary)) && (tertiary.toBigInteger().equals(
                    ((CompositeKey) obj).tertiary.toBigInteger())) && (secondary.toBigInteger().equals(((CompositeKey) obj).secondary.toBigInteger())))))) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Rotating by 8 and 16 bits keeps equal tertiary and secondary hashes from cancelling out
        // in the XOR.
        return ((primary.hashCode()) ^ (Integer.rotateLeft(tertiary.toBigInteger().hashCode(), 0x8))) ^ (Integer.rotateLeft(secondary.toBigInteger().hashCode(), 0x10));
    }

    public final Identifier getPrimary() {
        return primary;
    }

    public final BigNumber getSecondary() {
        return secondary;
    }

    public final BigNumber getTertiary() {
        return tertiary;
    }
}
