/*
 * Empty abstract base with no members; ViewContract.ViewContractBase extends it.
 */
package app.core;

public abstract class AbstractResultBase {
}
