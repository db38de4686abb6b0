/*
 * Holds a sender's id, name, address, identity number, phone, email, region and district, as
 * passed to the constructor. The values can only be read through the getters, and nothing changes
 * after construction.
 */
package net.zallalia.javaclass;

public class SenderClass {
    private String id;
    private String name;
    private String address;
    private String hkid;
    private String phone;
    private String email;
    private String region;
    private String district;

    /**
     * All eight parameters are Strings, so the compiler does not catch two arguments passed in the
     * wrong order.
     */
    public SenderClass(String id, String name, String address, String hkid, String phone, String email, String region, String district) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.hkid = hkid;
        this.phone = phone;
        this.email = email;
        this.region = region;
        this.district = district;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getHkid() {
        return hkid;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getRegion() {
        return region;
    }

    public String getDistrict() {
        return district;
    }
}
