/*
 * Links objects into a singly linked chain through settable successor references.
 */
package app.core;

public interface ChainNode {
    void setNext(ChainNode next);

    ChainNode getNext();
}
