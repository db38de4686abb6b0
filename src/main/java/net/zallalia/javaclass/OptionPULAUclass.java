/*
 * An option record with an id, a display name and a parent id. ReceClass turns county, province
 * and island ids into names by scanning lists of these records.
 */
package net.zallalia.javaclass;

public class OptionPULAUclass {
    private String id;
    private String name;
    private String parent_id;

    public OptionPULAUclass(String id, String name, String parent_id) {
        this.id = id;
        this.name = name;
        this.parent_id = parent_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parent_id;
    }
}
