/*
 * Holds a user account as built from nineteen constructor arguments: ids, level, login data,
 * device data, contact details, flags and audit stamps. Only login, name, address, phone, hkid,
 * email and remark can be read back through getters. The rest stays private, except checkpayment.
 */
package net.zallalia.javaclass;

public class Userprofile {
    private int id;
    private int level;
    private String login;
    private String password;
    private String hkid;
    private String device_type;
    private String email;
    private String device_token;
    private String name;
    private String phone;
    private String address;
    private int enabled;
    private long last_login_date;
    /**
     * The only public field, so other code can read and change it directly on a shared instance
     * without a setter.
     */
    public int checkpayment;
    private int create_user;
    private long create_date;
    private int update_user;
    private long update_date;
    private String remark;

    /**
     * The argument order must match the parameter list exactly. Several neighbouring parameters
     * share a type (int, long or String), so a swap still compiles.
     */
    public Userprofile(int id, int level, String login, String password, String hkid, String device_type, String email, String device_token, String name, String phone, String address, int enabled, long last_login_date, int checkpayment, int create_user, long create_date, int update_user, long update_date, String remark) {
        this.id = id;
        this.level = level;
        this.login = login;
        this.password = password;
        this.hkid = hkid;
        this.device_type = device_type;
        this.email = email;
        this.device_token = device_token;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.enabled = enabled;
        this.last_login_date = last_login_date;
        this.checkpayment = checkpayment;
        this.create_user = create_user;
        this.create_date = create_date;
        this.update_user = update_user;
        this.update_date = update_date;
        this.remark = remark;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getHkid() {
        return hkid;
    }

    public String getEmail() {
        return email;
    }

    public String getRemarks() {
        return remark;
    }
}
