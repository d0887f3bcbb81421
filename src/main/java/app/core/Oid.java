package app.core;

/**
 * An ASN.1 object identifier in its dotted form, made whole or from a parent and a branch.
 */
public final class Oid {
    private final String id;

    public Oid(String id) {
        this.id = id;
    }

    public Oid(Oid parent, String branch) {
        this(parent.id + "." + branch);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Oid && id.equals(((Oid) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
