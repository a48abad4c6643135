/*
 * Carries one appointment record as a plain serializable data holder. Every field is private with
 * a getter and setter that store or return the value unchanged, with no validation or derived
 * state. Unset int and long fields read 0 and unset references read null, so a caller cannot tell
 * an absent number from a real zero. Further detail sits in a nested MimaMapBean reached through
 * mimaMap.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

import java.io.Serializable;

/**
 * Implementing java.io.Serializable lets an instance be passed wherever a Serializable value is
 * required, such as Java object streams.
 */
public class AdministrationBean implements Serializable {

    /**
     * appointItemId, groupId, userId, itemId and id are separate ints that nothing in this class
     * links or checks against each other.
     */
    private int appointItemId;
    private String mima;
    /**
     * ampm is typed Object, so it accepts whatever value is supplied. A reader must check its
     * runtime type before casting, or the cast fails with ClassCastException.
     */
    private Object ampm;
    private int groupId;
    private String telephone;
    /**
     * qno is also typed Object and needs the same type check before use.
     */
    private Object qno;
    private String remark;
    /**
     * type and status are bare ints. This class defines no allowed values for them, and the
     * setters accept any int, including negatives.
     */
    private int type;
    private int userId;
    private String depName;
    /**
     * mimaMap stays null until it is set, so callers of getMimaMap must check for null before
     * reading its fields.
     */
    private MimaMapBean mimaMap;
    private int itemId;
    private String itemName;
    /**
     * createTime is the only long field here, so it is the only one that can hold a value beyond
     * the int range. The class applies no unit or time-zone conversion to it.
     */
    private long createTime;
    private String phone;
    private String name;
    private String appointmentTicket;
    private int id;
    private String appointmentAddress;
    /**
     * appointmentDate is kept as text rather than a date type, so any date arithmetic needs
     * parsing first.
     */
    private String appointmentDate;
    private String barcode;
    private int status;

    public int getAppointItemId() {
        return appointItemId;
    }

    public void setAppointItemId(int appointItemId) {
        this.appointItemId = appointItemId;
    }

    public String getMima() {
        return mima;
    }

    public void setMima(String mima) {
        this.mima = mima;
    }

    public Object getAmpm() {
        return ampm;
    }

    public void setAmpm(Object ampm) {
        this.ampm = ampm;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public MimaMapBean getMimaMap() {
        return mimaMap;
    }

    public void setMimaMap(MimaMapBean mimaMap) {
        this.mimaMap = mimaMap;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Object getQno() {
        return qno;
    }

    public void setQno(Object qno) {
        this.qno = qno;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored long exactly as it was set. It reads 0 if never assigned.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppointmentTicket() {
        return appointmentTicket;
    }

    public void setAppointmentTicket(String appointmentTicket) {
        this.appointmentTicket = appointmentTicket;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppointmentAddress() {
        return appointmentAddress;
    }

    public void setAppointmentAddress(String appointmentAddress) {
        this.appointmentAddress = appointmentAddress;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static, so it holds no reference to an outer instance and can be created on its own. All
     * eleven of its fields are strings, including registerCost, yydate and yytime, so any numeric
     * or date handling must parse them first and cope with null.
     */
    public static class MimaMapBean {

        /**
         * Each field stays null until its setter runs. Setters accept null and empty strings
         * without complaint.
         */
        private String orgCode;
        private String yyqhm;
        private String yydah;
        private String custName;
        private String yyorgName;
        private String custPhone;
        private String yydate;
        private String registerCost;
        private String yydeptName;
        private String certNo;
        private String yytime;

        public String getYydeptName() {
            return yydeptName;
        }

        public void setYydeptName(String yydeptName) {
            this.yydeptName = yydeptName;
        }

        public String getCertNo() {
            return certNo;
        }

        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }

        public String getYytime() {
            return yytime;
        }

        public void setYytime(String yytime) {
            this.yytime = yytime;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getYyqhm() {
            return yyqhm;
        }

        public void setYyqhm(String yyqhm) {
            this.yyqhm = yyqhm;
        }

        public String getYydah() {
            return yydah;
        }

        public void setYydah(String yydah) {
            this.yydah = yydah;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getYyorgName() {
            return yyorgName;
        }

        public void setYyorgName(String yyorgName) {
            this.yyorgName = yyorgName;
        }

        public String getCustPhone() {
            return custPhone;
        }

        public void setCustPhone(String custPhone) {
            this.custPhone = custPhone;
        }

        public String getYydate() {
            return yydate;
        }

        public void setYydate(String yydate) {
            this.yydate = yydate;
        }

        /**
         * Returns the cost as text, unparsed. For example, a value of "12.50" comes back as that
         * string, not as a number.
         */
        public String getRegisterCost() {
            return registerCost;
        }

        public void setRegisterCost(String registerCost) {
            this.registerCost = registerCost;
        }
    }
}
