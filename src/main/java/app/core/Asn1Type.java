/*
 * Marker interface that ties ASN.1 types to ContentProvider without adding members.
 */
package app.core;

public interface Asn1Type extends ContentProvider {
}
