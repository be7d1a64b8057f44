/*
 * Holds one fixed int constant, read statically; the abstract class needs no instance.
 */
package androidx.recyclerview;

public abstract class R$attr {
    public static final int recyclerViewStyle = 2130969656;
}
