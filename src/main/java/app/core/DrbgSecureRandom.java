/*
 * A SecureRandom whose nextBytes output is produced by a ByteChunkHandler the factory builds from
 * the seed source on first use, while generateSeed reads the seed source directly and setSeed only
 * reaches the base random.
 */
package app.core;

import java.security.SecureRandom;

public final class DrbgSecureRandom extends SecureRandom {
    private final SecureRandom baseRandom;
    private final SeedSource seedSource;
    private final DrbgFactory handlerFactory;
    private final boolean predictionResistant;
    private ByteChunkHandler handler;

    DrbgSecureRandom(SecureRandom baseRandom, SeedSource seedSource, DrbgFactory handlerFactory) {
        this.baseRandom = baseRandom;
        this.seedSource = seedSource;
        this.handlerFactory = handlerFactory;
        // Prediction resistance is always off for instances built by this constructor.
        this.predictionResistant = false;
    }

    @Override
    public final byte[] generateSeed(int numBytes) {
        return SeedUtil.getSeed(this.seedSource, numBytes);
    }

    @Override
    public final String getAlgorithm() {
        return this.handlerFactory.getAlgorithm();
    }

    @Override
    public final void nextBytes(byte[] bytes) {
        // The lock covers both the lazy creation and the handler call, so concurrent callers share
        // one handler.
        synchronized (this) {
            if (this.handler == null) {
                this.handler = this.handlerFactory.createHandler(this.seedSource);
            }

            // a negative result asks for a flush before generating again
            if (this.handler.process(bytes, this.predictionResistant) < 0) {
                this.handler.flush();
                // After the flush the same buffer is processed once more.
                this.handler.process(bytes, this.predictionResistant);
            }

        }
    }

    @Override
    public final void setSeed(long seed) {
        synchronized (this) {
            // Seeds go to the base random only; the handler's existing state is not reseeded here.
            if (this.baseRandom != null) {
                this.baseRandom.setSeed(seed);
            }

        }
    }

    @Override
    public final void setSeed(byte[] seed) {
        synchronized (this) {
            if (this.baseRandom != null) {
                this.baseRandom.setSeed(seed);
            }

        }
    }
}
