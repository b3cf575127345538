/*
 * A process-wide singleton that holds the result of the last spin. The eager static instance means
 * getInstance never returns null, but each field is null until it is set. Its values outlive
 * screen changes and carry over from test to test, so RouletteTest clears status before each one.
 */
package com.renberio.pocerplaces.tools_class;

/**
 * The bonus this device won last, shared by the whole app.
 */
public class profile_custom_bonus {

    private static final profile_custom_bonus instance = new profile_custom_bonus();

    private String code;
    private String date;
    private String phone;
    private String status;

    public static profile_custom_bonus getInstance() {
        return instance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
