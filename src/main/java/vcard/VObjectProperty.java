/*
 * Mutable holder for one property: optional group, name, a HeaderMap of parameters and a string
 * value. The shorter constructors chain down to the four-argument one, filling in a null group and
 * an empty HeaderMap. equals and hashCode both cover the same four fields and treat null fields
 * the same way, so equal properties hash alike.
 */
package vcard;

public class VObjectProperty {

    public String group;
    public String name;
    /**
     * There is no setter for this field; parameters are changed through the object returned by
     * getParameters.
     */
    public HeaderMap parameters;
    public String value;

    /** Creates a VObjectProperty with no group, name or value and empty parameters. */
    public VObjectProperty() {
        this(null, null);
    }

    public VObjectProperty(String name, String value) {
        this(null, name, value);
    }

    public VObjectProperty(String group, String name, String value) {
        this(group, name, new HeaderMap(), value);
    }

    /**
     * Unlike the shorter constructors, this stores the given HeaderMap directly, and it may be
     * null.
     */
    public VObjectProperty(String group, String name, HeaderMap parameters,
                           String value) {
        this.group = group;
        this.name = name;
        this.parameters = parameters;
        this.value = value;
    }

    /**
     * Retrieves the group of the property.
     *
     * @return the group, or null if there is none
     */
    public String getGroup() {
        return group;
    }

    /**
     * Retrieves the name of the property.
     *
     * @return the property name
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieves the name/value parameters of this property.
     *
     * @return the name/value parameters
     */
    public HeaderMap getParameters() {
        return parameters;
    }

    /**
     * Retrieves the value of the property.
     *
     * @return the value of this property
     */
    public String getValue() {
        return this.value;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "VObjectProperty [group=" + group + ", name=" + name +
                ", parameters=" + parameters + ", value=" + value + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field is folded in with multiplier 31 and a null field contributes 0, e.g. with all
        // four null the result is 31^4 = 923521.
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result +
                ((parameters == null) ? 0 : parameters.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so a subclass instance is never equal to a plain
        // VObjectProperty.
        if (getClass() != obj.getClass()) {
            return false;
        }
        VObjectProperty other = (VObjectProperty)obj;
        // Each field is compared null-safely and case-sensitively; parameters are compared through
        // HeaderMap.equals, which compares the underlying maps.
        if (group == null) {
            if (other.group != null) {
                return false;
            }
        } else if (!group.equals(other.group)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (parameters == null) {
            if (other.parameters != null) {
                return false;
            }
        } else if (!parameters.equals(other.parameters)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }
}
