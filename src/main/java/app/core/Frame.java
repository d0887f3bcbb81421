/*
 * Runs both sides of a PIN-based PAKE exchange over typed JSON messages: the PIN, salt and a
 * random private key give each side a public key, and the peer's public key then yields a session
 * key and a MAC key. The initiator sends type 1 from sendRequest, and the responder answers 32769
 * with salt, challenge and public key. The initiator replies 2 with its own values and a proof,
 * and the responder verifies it and returns 32770 with its proof. Each side checks the other's
 * HMAC proof before deriving the returned session key and advancing the progress tracker. Type
 * 32896 passes a peer error to the listener.
 */
package app.core;

import static app.core.ByteUtils.fromHex;
import static app.core.ByteUtils.randomBytes;
import static app.core.ByteUtils.toHex;
import static app.core.ByteUtils.utf8Bytes;
import static app.core.ByteUtils.zeroize;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class Frame extends RequestTask {

    /**
     * State shared across handleMessage calls; challenge is this side's nonce and peerChallenge
     * the other side's, and the two proofs differ only in the order they are joined.
     */
    private byte[] salt, challenge, peerChallenge, privateKey, localPublicKey, peerPublicKey;
    /**
     * deriveKeys overwrites this with the 16 bytes after the session key; computeKcf uses it as
     * the HMAC key, so proofs mean something only after deriveKeys.
     */
    private byte[] macKey = new byte[16];
    private PakeKeyExchange pakeEngine;
    /**
     * Must be non-empty before computeSharedSecret runs, or the exchange fails with "lack PIN".
     */
    public String pin;
    /**
     * Byte length of the returned session key; at 0 or below, generateSessionKey keeps the key
     * from deriveKeys.
     */
    public int sessionKeyLength = 0;
    /**
     * Info labels that keep the three HMAC derivations apart: the returned key, the PIN base, and
     * the session and MAC key material.
     */
    private static final byte[] returnKeyInfo =
            utf8Bytes("hichain_return_key");
    private static final byte[] baseInfo =
            utf8Bytes("hichain_speke_base_info");
    private static final byte[] sessionKeyInfo =
            utf8Bytes("hichain_speke_sessionkey_info");

    @Override
    public final void clearSecrets() {
        super.clearSecrets();
        zeroize(privateKey);
        zeroize(localPublicKey);
        zeroize(macKey);
        zeroize(salt);
        zeroize(challenge);
    }

    @Override
    public final void handleMessage(int msgType, @NonNull JSONObject data) throws CodedException {
        switch (msgType) {
            // Initiator side: the responder's salt, challenge and public key arrive, and this side
            // then builds its own key pair with that salt, derives keys and sends its proof as
            // type 2.
            case 32769: {
                try {
                    this.peerChallenge = fromHex(data.getString("challenge"));
                    this.salt = fromHex(data.getString("salt"));
                    this.peerPublicKey = fromHex(data.getString("epk"));

                    // The peer's public key size selects the PAKE group
                    if (peerPublicKey.length <= 256) {
                        CallSiteLogger.reportOk();
                        // The group is set before computeSharedSecret and deriveKeys use the
                        // engine; a 256-byte key picks PAKE_256, 300 bytes picks PAKE_384, and 385
                        // bytes is rejected.
                        this.pakeEngine.configure(PakeVariant.PAKE_256);
                    } else if (peerPublicKey.length <= 384) {
                        CallSiteLogger.reportOk();
                        this.pakeEngine.configure(PakeVariant.PAKE_384);
                    } else {
                        CallSiteLogger.reportFailure();
                        throw new CodedException(
                                -268435445,
                                "peer public param invalid"
                        );
                    }
                } catch (JSONException e) {
                    // A missing challenge, salt or epk field ends the exchange here, before
                    // parseResponse is reached.
                    throw new CodedException(
                            -268435445,
                            "send client confirm bad payload in passThrough data"
                    );
                }

                parseResponse(data);

                // Fresh 16-byte nonce for this side; the responder's proof is later checked
                // against it.
                this.challenge = randomBytes(16);

                // computeSharedSecret has to come first because it sets privateKey, which
                // deriveKeys combines with peerPublicKey.
                computeSharedSecret();
                deriveKeys();

                // The proof is HMAC-SHA256 under macKey over own challenge then peer challenge;
                // the responder rebuilds the same order with its fields swapped.
                byte[] proof = computeKcf(challenge, peerChallenge);
                final JSONObject json = new JSONObject();
                try {
                    json.put("challenge", toHex(challenge));
                    json.put("epk", toHex(localPublicKey));
                    json.put("kcfData", toHex(proof));
                    // sendMessage sits inside the try, so a JSON failure means nothing is sent.
                    sendMessage(2, json);
                } catch (JSONException e) {
                    throw new CodedException(
                            1,
                            "cannot generate client confirmation data"
                    );
                }
                break;
            }
            // Initiator side, last step: checks the responder's proof, which covers the
            // responder's challenge first, then the initiator's.
            case 32770: {
                try {
                    final byte[] kcfData = fromHex(data.getString("kcfData"));
                    final byte[] proof = computeKcf(peerChallenge, challenge);
                    if (Arrays.equals(proof, kcfData)) {
                        generateSessionKey();
                        // After confirmation, challenge holds both nonces with its own first; two
                        // 16-byte nonces give 32 bytes.
                        challenge = ByteUtils.concat(challenge, peerChallenge)
                        ;
                        progress.advance();
                    } else {
                        // This exception is not a JSONException, so it passes the catch below and
                        // goes straight to the caller.
                        throw new CodedException(
                                1,
                                "proof mismatch"
                        );
                    }
                } catch (JSONException e) {
                    throw new CodedException(
                            -268435445,
                            "verify server confirm bad payload in pass through data"
                    );
                }
                // finish runs only once the tracker reports completion; a failed check throws
                // before reaching it.
                if (progress.isDone()) {
                    finish();
                }
                break;
            }
            // Responder side: the initiator's challenge, proof and public key arrive; privateKey
            // and salt are the ones set in case 1.
            case 2: {
                byte[] kcfData;
                try {
                    this.peerChallenge = fromHex(data.getString("challenge"));
                    kcfData = fromHex(data.getString("kcfData"));
                    this.peerPublicKey = fromHex(data.getString("epk"));
                } catch (JSONException e) {
                    throw new CodedException(
                            -268435445,
                            "send server confirm bad payload in passThrough data"
                    );
                }
                // No computeSharedSecret here, because the key pair made in case 1 is reused.
                deriveKeys();
                // Recomputes the initiator's proof with the initiator's challenge first, then its
                // own, matching what case 32769 sent.
                final byte[] proof = computeKcf(peerChallenge, challenge);
                if (Arrays.equals(proof, kcfData)) {
                    generateSessionKey();
                    // Its own proof reverses the order, own challenge first, which the initiator
                    // checks in case 32770.
                    byte[] output = computeKcf(challenge, peerChallenge);

                    final JSONObject reply = new JSONObject();
                    try {
                        reply.put("kcfData", toHex(output));
                        sendMessage(32770, reply);
                        // The challenges are joined and progress advances only after the reply has
                        // been sent.
                        challenge = ByteUtils.concat(challenge, peerChallenge);
                        progress.advance();
                    } catch (JSONException e) {
                        throw new CodedException(
                                1,
                                "cannot generate server confirmation data"
                        );
                    }
                } else {
                    throw new CodedException(
                            1,
                            "proof mismatch"
                    );
                }
                if (progress.isDone()) {
                    finish();
                }
                break;
            }
            case 32896: {
                // The peer reports an error
                if (data == null) {
                    CallSiteLogger.reportFailure();
                    // Null data gives the generic code -268435445 rather than a peer code.
                    this.listener.onResult(-268435445);
                    break;
                }
                int errorCode;
                try {
                    errorCode = data.getInt("errorCode");
                } catch (JSONException e) {
                    // No error reported in confirm data.
                    CallSiteLogger.reportFailure();
                    break;
                }
                CallSiteLogger.reportOk();
                // Sets bits 24 to 27 on the peer's code: errorCode 5 becomes 0x0F000005, which is
                // 251658245.
                this.listener.onResult(errorCode | 0xf000000);
                break;
            }
            case 1: {
                // request
                parseRequest(data);

                // compute keys
                if (salt == null) {
                    // Salt and challenge are generated only when still null here, so values
                    // already present are kept.
                    salt = randomBytes(16);
                }
                if (challenge == null) {
                    challenge = randomBytes(16);
                }
                // Builds this side's key pair now; deriveKeys has to wait for the initiator's
                // public key in case 2.
                computeSharedSecret();

                JSONObject json = new JSONObject();
                try {
                    json.put("challenge", toHex(this.challenge));
                    json.put("salt", toHex(this.salt));
                    json.put("epk", toHex(this.localPublicKey));
                    json.put("version", getVersion());
                    sendMessage(32769, json);
                } catch (JSONException e) {
                    throw new CodedException(
                            1,
                            "cannot generate pake response data"
                    );
                }
                break;
            }
        }
    }

    /**
     * Needs macKey from deriveKeys. The order of the arguments matters: (a, b) and (b, a) give
     * different tags, which keeps the two directions' proofs apart.
     */
    private byte[] computeKcf(byte[] challengeA, byte[] challengeB) throws CodedException {
        byte[] challengeConcat = ByteUtils.concat(challengeA, challengeB);
        try {
            String macAlgorithm = "hmacSHA256";
            Mac mac = Mac.getInstance(macAlgorithm);
            mac.init(new SecretKeySpec(this.macKey, macAlgorithm));
            mac.update(challengeConcat);
            return mac.doFinal();
        } catch (NoSuchAlgorithmException e) {
            throw new CodedException(
                    -268435444,
                    "no support for KCF"
            );
        } catch (InvalidKeyException e) {
            throw new CodedException(
                    -268435444,
                    "KCF error : invalid key"
            );
        }
    }

    private void computeSharedSecret() throws CodedException {
        byte[] digest = null;
        // A null or empty PIN is rejected before any key material is built.
        if (TextUtils.isEmpty(this.pin)) {
            CodedException e = new CodedException(
                    1,
                    "lack PIN"
            );
            throw e;
        }
        try {
            byte[] pinBytes = utf8Bytes(this.pin);
            // Produces a 32-byte value from PIN and salt; both sides reach the same value only
            // with the same PIN and salt.
            digest = HmacUtil.hmacSha256(
                    pinBytes,
                    this.salt,
                    baseInfo,
                    32
            );
            // The engine maps that value to the group base; a fresh random private key of
            // hashLength bytes then gives localPublicKey.
            byte[] prime = pakeEngine.squareModPrime(digest);
            this.privateKey = randomBytes(
                    this.pakeEngine.hashLength
            );
            this.localPublicKey = this.pakeEngine.computeSharedSecret(
                    prime,
                    privateKey
            );
        } catch (InvalidKeyException e) {
            throw new CodedException(
                    1,
                    "PAKE error : invalid key"
            );
        } catch (NoSuchAlgorithmException e) {
            throw new CodedException(
                    -268435444,
                    "PAKE is not supported"
            );
        } finally {
            // The PIN-derived value is zeroed in finally, whether derivation succeeds or throws.
            zeroize(digest);
        }

    }

    public Frame(
            @NonNull RequestHolder requestHolder,
            @NonNull ChannelListener channelListener
    ) {
        super(requestHolder, channelListener);
        // Each instance creates its own tracker and engine, so one Frame carries one exchange.
        progress = new ProgressTracker();
        this.pakeEngine = new PakeKeyExchange();

    }

    private void deriveKeys() throws CodedException {
        // Combines its own private key with the peer's public key; it needs privateKey from
        // computeSharedSecret and peerPublicKey from the peer's message.
        byte[] derivedSharedSecret = pakeEngine.computeSecretReversed(
                privateKey,
                peerPublicKey
        );
        byte[] output = null;
        try {
            output = HmacUtil.hmacSha256(
                    derivedSharedSecret,
                    salt,
                    sessionKeyInfo,
                    32
            );
            // Leading bytes become the session key, the following ones the KCF mac key
            System.arraycopy(output, 0, sessionKey, 0, sessionKey.length);
            // Requires sessionKey.length + 16 <= 32: a 16-byte sessionKey takes bytes 0-15 and
            // macKey takes bytes 16-31, while a longer one makes arraycopy throw
            // IndexOutOfBoundsException, which is not caught here.
            System.arraycopy(output, sessionKey.length, macKey, 0, macKey.length);
        } catch (NoSuchAlgorithmException e) {
            throw new CodedException(
                    -268435444,
                    "no support for HKDF"
            );
        } catch (InvalidKeyException e) {
            throw new CodedException(
                    1,
                    "HKDF error : invalid key"
            );
        } finally {
            // Both intermediates are zeroed even when the HMAC setup fails.
            zeroize(derivedSharedSecret);
            zeroize(output);
        }
    }

    private void generateSessionKey() throws CodedException {
        try {
            // Re-derives from the current session key and salt, so both sides need the same
            // sessionKeyLength to end with matching keys; 16 yields a 16-byte returned key.
            if (this.sessionKeyLength > 0) {
                this.sessionKey = HmacUtil.hmacSha256(
                        sessionKey,
                        salt,
                        returnKeyInfo,
                        this.sessionKeyLength
                );
            } else {
                // A non-positive length only logs, and the key from deriveKeys stays in place.
                CallSiteLogger.reportFailure();
            }
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            throw new CodedException(
                    -268435445,
                    "generate returned session key fail"
            );
        }
    }

    @Override
    public final void sendRequest() throws CodedException {
        JSONObject json = new JSONObject();
        try {
            json.put("version", getVersion());
            // operation code
            json.put("operationCode", MessageType.AUTH_KEY_AGREEMENT.code);
            // use 256
            json.put("support256mod", true);
            sendMessage(1, json);
        } catch (JSONException e) {
            throw new CodedException(1, "cannot generate PAKE request data");
        }
    }

}
