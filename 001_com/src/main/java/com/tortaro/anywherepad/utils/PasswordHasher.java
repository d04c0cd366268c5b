package com.tortaro.anywherepad.utils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import com.tortaro.anywherepad.utils.crypto.HashingException;
import com.tortaro.app.DisposalSetting;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to hash passwords. Generates salts, and computes hashes
 * for client-side hashing with iterations and using PBKDF2.
 */
public class PasswordHasher {
    private static final Logger logger = LoggerFactory.getLogger(PasswordHasher.class);
    private static final SecureRandom random = new SecureRandom();
    private static final int SALT_BYTES = 32;
    /**
     * Length in bits, so the derived key is 32 bytes.
     */
    private static final int KEY_LENGTH = 256;
    private static final int MIN_ITERATIONS = 1000;

    // used to cache the computed number of iterations for this session
    private static int iterationCount = 0;

    private PasswordHasher() {
        // private constructor to hint usage
    }

    /**
     * Gets the next random salt.
     *
     * @return the base-64 encoded generated salt
     */
    public static String generateSalt() {
        byte[] salt = new byte[SALT_BYTES];
        random.nextBytes(salt);
        return Base642.encode(salt);
    }

    /**
     * Creates a password hash.
     * @param password the plaintext password to hash
     * @param salt the base-64 encoded salt to use
     * @param iterations the number of iterations for the key stretching
     *
     * @return the base-64 encoded hash
     * @throws HashingException if there is an error hashing the password
     */
    public static String hash(final String password, final String salt, final int iterations) throws HashingException {
        try {
            // The salt's Base64 text is used as UTF-8 bytes, not decoded; verification must pass
            // exactly the same salt string.
            final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), iterations, KEY_LENGTH);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512");
            return Base642.encode(factory.generateSecret(spec).getEncoded());
         } catch (final UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeySpecException e) {
             logger.error("An error occurred while hashing password.", e);
             throw new HashingException(e);
        }
    }

    /**
     * Confirms whether the entered password results in
     * the same hash.
     *
     * @param password plaintext password to check
     * @param salt base-64 encoded salt
     * @param iterations the number of iterations for the key stretching
     * @param hash base-64 encoded hash
     * @return true if the hash was generated for this password and salt
     */
    public static boolean verify(final String password, final String hash, final String salt, final int iterations) throws HashingException {
        // Recomputes the hash, so iterations must equal the count used when the hash was created.
        return hash.equals(hash(password, salt, iterations));
    }

    /**
     * Returns the number of iterations for this session.
     * @return number of iterations
     */
    public static int getIterationCount() {
        // A stored count always wins. The count is computed only when none is stored, and then
        // persisted so later sessions reuse it.
        if (iterationCount == 0) {
            // check for a stored iteration count, then store to this session
            if (StringUtils.isEmpty(DisposalSetting.HASH_ITERATION_COUNT.getValue())) {
                try {
                    iterationCount = computeIterationCount();
                    // Floor so that slow devices still use at least MIN_ITERATIONS.
                    iterationCount = Math.max(MIN_ITERATIONS, iterationCount);
                    DisposalSetting.HASH_ITERATION_COUNT.setValue(String.valueOf(iterationCount));
                } catch (final HashingException e) {
                    logger.error("An error occurred while computing the maximum iteration count.", e);
                    // On failure the minimum is used for this session only and is not persisted.
                    iterationCount = MIN_ITERATIONS;
                }
            } else {
                // A non-numeric stored value makes parseInt throw a NumberFormatException.
                iterationCount = Integer.parseInt(DisposalSetting.HASH_ITERATION_COUNT.getValue());
            }
        }
        return iterationCount;
    }

    /**
     * Tries to compute the number of iterations so that
     * hashing would take a specified time depending on
     * client device.
     *
     * @return the number of iterations
     * @throws HashingException if there is an error hashing the password
     */
    private static int computeIterationCount() throws HashingException {
        // first, find the number of iterations it takes to get near the amount
        // of time specified here: we'll also get an upper limit from this, we
        // take the power of 2 that will take near or above the specified time
        // (which should be more than enough to cover the remaining range)
        long averageHashTimeMs = 0;
        int iterations = 2;
        // iterations is doubled after each measurement. Example: if 4096 is the first count over
        // 500 ms, the loop ends with 8192, so the search below covers [2048, 4096].
        while (averageHashTimeMs <= 500L) {
            averageHashTimeMs = measureHashTime(iterations);
            iterations *= 2;
        }

        // we binary search the number of iterations from
        // [iterations / 4, iterations / 2]
        int lower = iterations / 4;
        int upper = iterations / 2;
        int target = lower;

        // first check lower target
        averageHashTimeMs = measureHashTime(target);
        if (!isWithinTargetTime(averageHashTimeMs)) {
            // we haven't reached our target yet, binary
            // search the way up
            while (true) {
                target = (lower + upper) / 2;
                averageHashTimeMs = measureHashTime(target);
                // Stops when the time is in range or when the interval can no longer shrink, which
                // guarantees the loop ends.
                if (isWithinTargetTime(averageHashTimeMs) || lower == target || upper == target) {
                    break;
                }

                if (averageHashTimeMs > 500L) {
                    upper = target;
                } else {
                    lower = target;
                }
            }
        }

        // May lie outside the target range when the search stopped because the interval was
        // exhausted.
        return target;
    }

    /**
     * Checks if hash time is within the target range of [450ms, 500ms]
     * @param averageHashTimeMs the average hash time
     * @return whether average hash time is within range
     */
    private static boolean isWithinTargetTime(final long averageHashTimeMs) {
        // Both bounds are inclusive.
        return averageHashTimeMs >= 450L && averageHashTimeMs <= 500L;
    }

    /**
     * Measures the time taken to hash using this number of iterations.
     *
     * @param iterations the number of iterations for the key stretching
     * @return the time taken in milliseconds to hash for this number of iterations
     */
    private static long measureHashTime(final int iterations) throws HashingException {
        String pass = "password";
        // Fixed password and salt, so measurements differ only by iteration count.
        String salt = "R70wpMbYmBIDedd0aWZiP9QtGWpZ5zibNm4U83RNhlM=";
        long hashTimeMs = System.nanoTime();
        hash(pass, salt, iterations);
        hashTimeMs = System.nanoTime() - hashTimeMs;
        // Measures a single run, not an average. Integer division truncates, e.g. 499,900,000 ns
        // gives 499 ms.
        return hashTimeMs / 1000000; // convert to ms
    }
}
