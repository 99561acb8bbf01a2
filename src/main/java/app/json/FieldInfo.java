/*
 * Plain holder for one field's declared type, name and value, plus the kind code that JsonMapper
 * switches on.
 */
package app.json;

/**
 * Container for a fields info and value.
 */
public class FieldInfo {

    public Class  type;
    public String name;
    public Object value;

    public int kind;

    public FieldInfo() {}

    public FieldInfo(Class type, String name, Object value, int kind) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.kind = kind;
    }
}
