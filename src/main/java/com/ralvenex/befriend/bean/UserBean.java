/*
 * Profile for one user, mostly plain accessors, plus an owned list of Members records where the
 * logic lies. setMembers sorts incoming records highest level first and appends them to that list.
 * getMembersList and getMembers sort it again on every read. getMembers then picks one record by a
 * fixed level preference through findMemberByLevel, which works only because Members.equals
 * matches on level alone.
 */
package com.ralvenex.befriend.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户类，所有与此用户有关的数据在该类中定义
 */

public class UserBean implements Serializable{

    private String label;
    private String hobby;
    private String smallImgIcono;
    private String smallImgIcon;
    private String smallImgIcont;
    private String weight;
    private String nickName;
    private String education;
    /**
     * This string is kept apart from the members list; getMembers and getMembersList never read or
     * update it.
     */
    private String memberLevel;
    private int updateNum;
    private String idCard;
    private int chatStatus;
    private String height;
    private String idCardIcono;
    private String idCardIcont;
    private String affectiveState;
    private String appointDesc;
    private String city;
    private String occupation;
    private String income;
    private String sex;
    private String birthDate;
    private Question ttquestionbank;
    /**
     * Gson fills userId from a userId key, or from an esId key when that is what the input
     * carries; when both appear, the last one read wins.
     */
    @SerializedName(value = "userId",alternate = "esId")
    private int userId;
    private int goldCoin;
    private String appointmentExperience;
    private String appointmentAim;
    private String appointment;

    public String getAffectiveState() {
        return affectiveState;
    }

    public String getAppointDesc() {
        return appointDesc;
    }

    public String getAppointment() {
        return appointment;
    }

    public String getAppointmentAim() {
        return appointmentAim;
    }

    public String getAppointmentExperience() {
        return appointmentExperience;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public String getCity() {
        return city;
    }


    public String getEducation() {
        return education;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public String getHeight() {
        return height;
    }

    public String getHobby() {
        return hobby;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardIcono() {
        return idCardIcono;
    }

    public String getIdCardIcont() {
        return idCardIcont;
    }

    public String getIncome() {
        return income;
    }

    public String getLabel() {
        return label;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    /**
     * Sorts the stored list in place, highest level first, then returns the stored entry of the
     * chosen level (or the bare level when none is stored). Returns null when there are no members.
     */
    public Members getMembers() {
        if (members != null && members.size() > 0) {
            // The stored list itself is sorted, so every call reorders it, and a reference
            // obtained from getMembersList sees the new order.
            Collections.sort(members);
            Members level = findMemberByLevel(members);
            // The probe from findMemberByLevel matches by level, so the stored record with that
            // level is returned when present. Example: stored levels [5,1]; probes for 3, 2 and 4
            // fail, 1 matches, and the stored level-1 record is returned even though 5 is higher.
            // The bare probe comes back only at level 6 when no stored record has that level.
            return members.contains(level) ? members.get(members.indexOf(level)) : level;
        }
        return null;
    }

    /**
     * Returns the stored list itself after sorting, so changes made by the caller alter this
     * user's members. An empty list gives null rather than an empty list.
     */
    public List<Members> getMembersList() {
        if (members != null && members.size() > 0) {
            Collections.sort(members);
            return members;
        }
        return null;

    }

    // 依次按 3、2、4、1、5 的等级查找列表中存在的会员，都没有时返回等级 6
    private Members findMemberByLevel(List<Members> list) {

        // One probe object is reused, its level changed before each lookup, so the one returned
        // carries whichever level matched; the probe is never added to the list.
        Members members = new Members();
        members.setMemberLevel(3);

        if(list.contains(members)){
            return members;
        }else{
            members.setMemberLevel(2);
            if (list.contains(members)) {
                return members;
            } else {
                members.setMemberLevel(4);
                if (list.contains(members)) {
                    return members;
                } else {
                    members.setMemberLevel(1);
                    if (list.contains(members)) {
                        return members;
                    } else {
                        members.setMemberLevel(5);
                        if (list.contains(members)) {
                            return members;
                        } else {
                            // With none of levels 1 to 5 present, the probe is returned at level 6
                            // whether or not the list holds that level.
                            members.setMemberLevel(6);
                            list.contains(members);
                            return members;
                        }
                    }
                }
            }
        }
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Get nickName.
     *
     * @return nickName.
     */
    public String getNickName() {
        return nickName;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSex() {
        return sex;
    }

    public String getSmallImgIcon() {
        return smallImgIcon;
    }

    public String getSmallImgIcono() {
        return smallImgIcono;
    }

    public String getSmallImgIcont() {
        return smallImgIcont;
    }

    public Question getTtquestionbank() {
        return ttquestionbank;
    }

    public int getUserId() {
        return userId;
    }

    public String getWeight() {

        return weight;

    }


    public void setAffectiveState(String affectiveState) {
        this.affectiveState = affectiveState;
    }

    public void setAppointDesc(String appointDesc) {
        this.appointDesc = appointDesc;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public void setAppointmentAim(String appointmentAim) {
        this.appointmentAim = appointmentAim;
    }

    public void setAppointmentExperience(String appointmentExperience) {
        this.appointmentExperience = appointmentExperience;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardIcono(String idCardIcono) {
        this.idCardIcono = idCardIcono;
    }

    public void setIdCardIcont(String idCardIcont) {
        this.idCardIcont = idCardIcont;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    /**
     * Sorts the caller's list in place, then appends its records to the stored list, which is
     * never cleared here. Two calls therefore keep both batches, and the combined list is only
     * sorted as a whole on the next getMembers or getMembersList. A null or empty argument leaves
     * the stored list unchanged.
     */
    public void setMembers(List<Members> members) {
        if (members != null && members.size() > 0) {

            if (members.size() != 0) {
                Collections.sort(members);
            }

            this.members.addAll(members);
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSmallImgIcon(String smallImgIcon) {
        this.smallImgIcon = smallImgIcon;
    }

    public void setSmallImgIcono(String smallImgIcono) {
        this.smallImgIcono = smallImgIcono;
    }

    public void setSmallImgIcont(String smallImgIcont) {
        this.smallImgIcont = smallImgIcont;
    }

    public void setTtquestionbank(Question ttquestionbank) {
        this.ttquestionbank = ttquestionbank;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    private int dataStatus;
    private String mobile;
    /**
     * Starting as an empty list lets setMembers append without a null check; both getters treat
     * empty as no members and return null.
     */
    private List<Members> members = new ArrayList<>();

}
