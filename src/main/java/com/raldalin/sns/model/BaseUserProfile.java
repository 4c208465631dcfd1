/*
 * Holds one user's profile as a Morphia entity in the "UserProfile" MongoDB collection. Its state
 * is plain boxed fields reached through getters and setters. The four overrides give BaseEntity
 * the key name "id" and the value of the id field. Because setId and setKeyValue write the same
 * field, a key set through either one is seen by both getId and getKeyValue.
 */
package com.raldalin.sns.model;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

import java.io.Serializable;

/**
 * With noClassnameStored = true, saved documents carry no class name entry, so Morphia maps them
 * to whatever class the query asks for.
 */
@Entity(value = "UserProfile", noClassnameStored = true)
public class BaseUserProfile extends BaseEntity implements Serializable {

    /**
     * Fixes the Java serialization version, so serialized instances stay readable after compatible
     * field edits as long as this number stays the same.
     */
    private static final long serialVersionUID = 7079205588948767125L;

    /**
     * Morphia maps this field to the document's _id, and getKeyValue reads the same field, so the
     * entity key and the document id never diverge.
     */
    @Id
    private Long              id;

    /**
     * Kept apart from id: id keys the profile document, while user_id is an ordinary field with no
     * uniqueness enforced here.
     */
    private Long              user_id;

    private String            nick;

    /**
     * Boxed Integer, so null means unset; like every setter in the class, setGender stores any
     * value, null included, without a range check.
     */
    private Integer           gender;

    private String            email;

    private Integer           verifyEmailFlag;

    private String            mphone;

    private String            user_icon180_path;

    private String            user_icon50_path;

    private String            user_icon30_path;

    private Integer           user_status;

    private String            user_comment;

    private String            sys_comment;

    private String            province;

    private String            city;

    private String            pdomain;

    private Integer           total_prestige;

    //关注用户
    private Integer           verify_flag;

    //虚拟股权-在该证券商开户的专区ID（一个股票一个）
    private Long              vstock_zone_id;

    //关注服务－在该证券商开户时面市模拟操作的专区ID（一个股票一个）
    private Long              practice_zone_id;

    //关注账户类型，0无效用户 1关注用户 2模拟炒股用户

    private Integer           user_type;

    /**
     * Returns the raw stored code; the 0 to 2 values listed on the field are not enforced, so
     * callers may get null or any other number.
     */
    public Integer getUser_type() {
        return user_type;
    }

    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }

    public Long getVstock_zone_id() {
        return vstock_zone_id;
    }

    public void setVstock_zone_id(Long vstock_zone_id) {
        this.vstock_zone_id = vstock_zone_id;
    }

    public Long getPractice_zone_id() {
        return practice_zone_id;
    }

    public void setPractice_zone_id(Long practice_zone_id) {
        this.practice_zone_id = practice_zone_id;
    }

    public Integer getVerify_flag() {
        return verify_flag;
    }

    public void setVerify_flag(Integer verify_flag) {
        this.verify_flag = verify_flag;
    }

    public Long getId() {
        return id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getNick() {
        return nick;
    }

    public Integer getGender() {
        return gender;
    }

    public String getUser_icon180_path() {
        return user_icon180_path;
    }

    public String getUser_icon50_path() {
        return user_icon50_path;
    }

    public Integer getUser_status() {
        return user_status;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPdomain() {
        return pdomain;
    }

    public Integer getTotal_prestige() {
        return total_prestige;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setUser_icon180_path(String user_icon180_path) {
        this.user_icon180_path = user_icon180_path;
    }

    public void setUser_icon50_path(String user_icon50_path) {
        this.user_icon50_path = user_icon50_path;
    }

    public String getUser_icon30_path() {
        return user_icon30_path;
    }

    public void setUser_icon30_path(String user_icon30_path) {
        this.user_icon30_path = user_icon30_path;
    }

    public void setUser_status(Integer user_status) {
        this.user_status = user_status;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public String getSys_comment() {
        return sys_comment;
    }

    public void setSys_comment(String sys_comment) {
        this.sys_comment = sys_comment;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPdomain(String pdomain) {
        this.pdomain = pdomain;
    }

    public void setTotal_prestige(Integer total_prestige) {
        this.total_prestige = total_prestige;
    }

    /**
     * Returns "id", the Java field name of the key, which is the same field getKeyValue reads.
     */
    @Override
    public String getKeyName() {
        return "id";
    }

    @Override
    public Long getKeyValue() {
        return this.id;
    }

    /**
     * Writes the same field as setId, so the two setters are interchangeable.
     */
    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

    /**
     * Returns true for every profile, whatever its state.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getVerifyEmailFlag() {
        return verifyEmailFlag;
    }

    public void setVerifyEmailFlag(Integer verifyEmailFlag) {
        this.verifyEmailFlag = verifyEmailFlag;
    }

    public String getMphone() {
        return mphone;
    }

    public void setMphone(String mphone) {
        this.mphone = mphone;
    }
}
