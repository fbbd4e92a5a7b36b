/*
 * Empty marker interface extending KeyParamBase, adding no members.
 */
package util.crypto.params;

public interface KeyParamSet extends KeyParamBase {

}
