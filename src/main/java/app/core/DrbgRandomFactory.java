/*
 * Builds DrbgSecureRandom instances whose output comes from a CTR-DRBG over a supplied cipher
 * engine, seeded through a DefaultSeedSourceFactory that wraps one SecureRandom. Each newRandom
 * call pairs a fresh seed source with a CtrDrbgFactory, and the generator itself is created later,
 * on the first nextBytes.
 */
package app.core;

import java.security.SecureRandom;

public final class DrbgRandomFactory {
    private final SecureRandom random;
    private final SeedSourceFactory sourceFactory;
    private int strength = 256;
    /**
     * Read on every newRandom call, so a change affects only instances built afterwards.
     */
    public int seedLength = 256;
    private byte[] nonce;

    public DrbgRandomFactory() {
        this(RandomUtil.getSecureRandom(), false);
    }

    public DrbgRandomFactory(SecureRandom random, boolean predictionResistant) {
        this.random = random;
        this.sourceFactory = new DefaultSeedSourceFactory(this.random, predictionResistant);
    }

    public final DrbgSecureRandom newRandom(CipherEngine engine, byte[] personalization) {
        return new DrbgSecureRandom(this.random, this.sourceFactory.get(this.seedLength), new CtrDrbgFactory(engine, personalization, this.nonce, this.strength));
    }

    static final class CtrDrbgFactory implements DrbgFactory {
        private final CipherEngine engine;
        private final int keyBits;
        private final byte[] personalization;
        private final byte[] nonce;
        private final int strength;

        public CtrDrbgFactory(CipherEngine engine, byte[] personalization, byte[] nonce, int strength) {
            this.engine = engine;
            // Key size is fixed at 256 bits whatever engine is given.
            this.keyBits = 256;
            this.personalization = personalization;
            this.nonce = nonce;
            this.strength = strength;
        }

        @Override
        public final ByteChunkHandler createHandler(SeedSource seedSource) {
            return new CtrDrbg(this.engine, this.keyBits, this.strength, seedSource, this.nonce, this.personalization);
        }

        @Override
        public final String getAlgorithm() {
            // Example: an engine whose getName returns X gives CTR-DRBG-X256; any TripleDesEngine
            // gets the fixed three-key name.
            return this.engine instanceof TripleDesEngine ? "CTR-DRBG-3KEY-TDES" : new StringBuilder("CTR-DRBG-").append(this.engine.getName()).append(this.keyBits).toString();
        }
    }
}
