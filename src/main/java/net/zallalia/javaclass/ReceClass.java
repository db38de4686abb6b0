/*
 * Holds one receiver and the receiver's address down to RT/RW and village, plus the county,
 * province and island, each kept both as a name and as an id. It can be built two ways. The first
 * constructor takes the names and ids directly. The second takes only the ids and looks each name
 * up in the static MainActivity option lists, so those lists must be loaded first or the names
 * come out empty.
 */
package net.zallalia.javaclass;

import java.util.ArrayList;

import net.zallalia.tslapp.MainActivity;

public class ReceClass {
    private String id;
    private String name;
    private String phone;
    private String area;
    private String road;
    private String street;
    private String rt;
    private String rw;
    private String village;
    // a: city (KECAMATAN); b, c, d: county, province and island names; bid, cid, did: their option ids
    private String a, b, c, d;
    private String bid, cid, did;

    /**
     * Every argument is a String, so arguments swapped by position still compile. The last three
     * are the ids whose names arrive in b, c and d.
     */
    public ReceClass(String id, String name, String phone, String area, String road, String street, String rt, String rw, String village, String a, String b, String c, String d, String bid, String cid, String did) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.area = area;
        this.road = road;
        this.street = street;
        this.rt = rt;
        this.rw = rw;
        this.village = village;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.bid = bid;
        this.cid = cid;
        this.did = did;
    }

    // from the server's receiver object, which carries the county, province and island ids
    public ReceClass(String id, String name, String phone, String region, String road, String street, String rt, String rw, String village, String city, String county, String province, String island) {
        // The region argument is stored as area and city is stored as a. Each id is kept unchanged
        // as bid, cid or did, and also resolved to a name. For example, if KABUPATEN holds ("12",
        // "X", "5") and county is "12", then b is "X" and bid is "12".
        this(id, name, phone, region, road, street, rt, rw, village, city,
                nameOf(MainActivity.KABUPATEN, county), nameOf(MainActivity.PROPINSI, province), nameOf(MainActivity.PULAU, island),
                county, province, island);
    }

    /**
     * Scans the list in order and returns the name of the first option whose id equals the given
     * id. It returns "" when the list is empty, when no id matches, or when id is null, because
     * equals(null) is false.
     */
    private static String nameOf(ArrayList<OptionPULAUclass> options, String id) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getId().equals(id)) {
                return options.get(i).getName();
            }
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getRt() {
        return rt;
    }

    public String getRw() {
        return rw;
    }

    public String getVillage() {
        return village;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getDid() {
        return did;
    }
}
