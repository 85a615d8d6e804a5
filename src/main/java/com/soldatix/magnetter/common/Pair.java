/*
 * Holds two values whose equality ignores their order. The hash is the sum of both hashes, which
 * is the same either way round, so swapped pairs land in the same bucket as equals requires. A
 * null part equals only null and hashes as 0.
 */
package com.soldatix.magnetter.common;

/**
 * Two values compared by value in either order, usable as a map key: (A, B) equals (B, A), as the
 * contact resolvers look up a pair whatever order Box2D reports the fixtures in.
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return (eq(first, other.first) && eq(second, other.second))
                || (eq(first, other.second) && eq(second, other.first));
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
