package util.credential.store;

/**
 * A credential kept in the store under a label.
 */
interface Credential {

    String getLabel();
}
