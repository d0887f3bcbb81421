/*
 * Release handle whose private constructor allows only nested subclasses; DefaultReleasable keeps
 * a volatile flag written by setReleased and checked by release.
 */
package app.core;

public abstract class Releasable
{

    private Releasable()
    {}

    public abstract void release();

    abstract void setReleased(boolean val);

    public static final class DefaultReleasable extends Releasable {

        private volatile boolean released;

        @Override
        public void release() {
            // Throws once setReleased(true) has been called; release itself leaves the flag
            // unchanged.
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean val) {
            this.released = val;
        }

    }

}
