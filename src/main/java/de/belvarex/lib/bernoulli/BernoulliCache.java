package de.belvarex.lib.bernoulli;

import java.math.BigInteger;
import java.util.Vector;

/**
 * Computes Bernoulli numbers and caches the even-indexed ones.
 */
class BernoulliCache {
    /**
     * Index i holds B(2i), so B0 sits at 0, B2 at 1 and B8 at 4. The vector is static and shared
     * by every instance, so a value computed once serves all of them.
     */
    static Vector<Fraction> cache = new Vector<Fraction>();

    public BernoulliCache() {
        // B0 and B2 are seeded only when the cache is still empty. Later instances reuse whatever
        // has already been filled in.
        if (cache.size() == 0) {
            // add special values for B0 = 1 and B2 = 1/6;
            cache.add(Fraction.ONE);
            cache.add(new Fraction(1, 6));
        }
    }

    /**
     * Computes the Bernoulli number for the passed <var>n</var> with the
     * double sum over binomial coefficients and powers.
     *
     * @param n n. bernouli number
     * @return compute the bernouli number to passed <var>n</var>
     */
    private Fraction computeBernoulli(int n) {
        // Sums 1/(m+1) * sum over p of (-1)^p * C(m,p) * p^n for m = 0..n. For n = 0, BigInteger
        // 0^0 is 1, so the p = 0 term alone gives B0 = 1.
        Fraction result = Fraction.ZERO;
        for (int m = 0; m <= n; m++) {
            var total = Fraction.ZERO;
            var binomial = BigInteger.ONE;
            for (int p = 0; p <= m; p++) {
                var power = new BigInteger("" + p).pow(n);
                if (p % 2 == 0) {
                    total = total.add(binomial.multiply(power));
                } else {
                    total = total.subtract(binomial.multiply(power));
                }
                // Steps the binomial from C(m,p) to C(m,p+1) = C(m,p)*(m-p)/(p+1), and the
                // division is always exact. For m = 3 the sequence is 1, 3, 3, 1, and then 0 after
                // the last term.
                binomial = binomial.multiply(new BigInteger("" + (m - p))).divide(new BigInteger("" + (p + 1)));
            }
            result = result.add(total.divide(new BigInteger("" + (m + 1))));
        }
        return result;
    }

    /**
     * Returns the bernoulli number for the passed <var>n</var>. Even values are
     * computed only once and kept in the static {@link #cache}; B1 is -1/2 and
     * all other odd values are zero.
     *
     * @param n n. bernouli number
     * @return get the cached bernoulli number for <var>n</var>
     */
    public Fraction getBernoulli(int n) {
        Fraction result;
        // B1 is returned directly. Other odd n give zero, and that includes negative odd n, since
        // n % 2 is -1 there.
        if (n == 1) {
            return new Fraction(-1, 2);
        } else if (n % 2 != 0) {
            return Fraction.ZERO;
        } else {
            // cache index of B<n>
            int lastIndex = (n / 2);
            if (cache.size() <= lastIndex) {
                // alle zwischen-Werte berechnen
                for (var i = cache.size() * 2; i <= n; i += 2) {
                    storeBernoulli(i, computeBernoulli(i));
                }
            }
            result = cache.elementAt(lastIndex);
        }
        return result;
    }

    protected void storeBernoulli(int n, Fraction value) {
        var index = n / 2;
        // An existing entry is replaced. Beyond the end, gaps are padded with ZERO so that the
        // value lands exactly at n/2.
        if (index < cache.size()) {
            cache.set(index, value);
        } else {
            while (cache.size() < index) {
                // fill gaps with zero values
                cache.add(Fraction.ZERO);
            }
            cache.add(value);
        }
    }
}
