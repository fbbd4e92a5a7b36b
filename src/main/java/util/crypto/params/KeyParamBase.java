/*
 * Empty marker interface that KeyParamSet extends, adding no members.
 */
package util.crypto.params;

public interface KeyParamBase {

}
