package util.fingerprint.model;

/**
 * Simple domain model class to represent a record.
 */
public abstract class Record {

    private String name;
    private int    id;
    private boolean enabled;
    private int    level;

    /**
     * Get the name.
     *
     * @return name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the id.
     *
     * @return id.
     */
    public int getId() {
        return id;
    }

    /**
     * Is enabled.
     *
     * @return true if enabled, otherwise false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Constructor.
     *
     * @param name    of the record.
     * @param id      of a record.
     * @param level   level of the record.
     */
    protected Record( String name, int id, int level ) {
        this.name = name;
        this.id = id;
        this.enabled = id != 0;
        this.level = level;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }

        if ( !(obj instanceof Record) ) {
            return false;
        }

        Record other = (Record) obj;
        if ( this.getId() != other.getId() ) {
            return false;
        }

        if ( this.isEnabled() != other.isEnabled() ) {
            return false;
        }

        if ( this.level != other.level ) {
            return false;
        }

        return this.getName().equals(other.getName());
    }

    @Override
    public int hashCode() {
        int hash = 31 * getName().hashCode();
        hash = 31 * (hash + getId());
        hash = 31 * (hash + (isEnabled() ? 1 : 0));
        return hash + level;
    }
}
