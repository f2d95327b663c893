/*
 * Holds one game role's server, role, party and profession details and moves them between Android
 * components as a Parcelable. Callers fill it with setters. writeToParcel flattens the 18 fields
 * in a fixed order, and CREATOR rebuilds an object by passing the Parcel to the protected
 * constructor, which reads the same fields back in that same order. The LOGIN, CREATE and UPGRADE
 * constants are candidate values for currentFlag.
 */
package com.lanrenia.sdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameRoleInfo implements Parcelable {

    /**
     * Values meant for currentFlag. The field is a plain int, so the setter and the Parcel
     * constructor accept any number, and an object built with the no-argument constructor starts
     * at 0, which equals LOGIN.
     */
    public static final int LOGIN = 0;
    public static final int CREATE = 1;
    public static final int UPGRADE = 2;

    private int currentFlag;     //当前数据流向, 见变量定义
    private String serverID;     //区服ID
    private String serverName;   //区服名
    private String gameRoleName; //游戏角色名
    private String gameRoleID;   //游戏角色ID
    /**
     * The level fields are ints that default to 0 until set; every other field except currentFlag
     * is a String that stays null until set.
     */
    private int gameRoleLevel;   //游戏角色等级
    private int vipLevel;        //VIP等级
    private String gameBalance;  //游戏币余额
    private String partyName;    //帮派名
    private String roleCreateTime;//创建角色时间
    private String partyID;      //帮派ID
    private String gameRoleGender;//游戏角色性别
    private String gameRolePower; //游戏角色权利
    private String partyRoleID;   //帮派角色ID
    private String partyRoleName; //帮派角色名
    private String professionID;  //游戏角色职业ID
    private String profession;    //游戏角色职业
    /**
     * The friend list is kept as one String, so any list structure lives inside that text and is
     * not parsed here.
     */
    private String friendlist;  //角色好友列表

    /**
     * Leaves all Strings null and all ints 0; Parcel.writeString accepts null and readString gives
     * null back, so unset fields survive a round trip.
     */
    public GameRoleInfo() {}

    /**
     * Reads exactly the sequence writeToParcel writes: one int, four Strings, two ints, then
     * eleven Strings. Parcel values carry no names, so adding, removing or reordering a field here
     * without the same change in writeToParcel shifts every later read onto the wrong value.
     */
    protected GameRoleInfo(Parcel in) {
        currentFlag = in.readInt();
        serverID = in.readString();
        serverName = in.readString();
        gameRoleName = in.readString();
        gameRoleID = in.readString();
        gameRoleLevel = in.readInt();
        vipLevel = in.readInt();
        gameBalance = in.readString();
        partyName = in.readString();
        roleCreateTime = in.readString();
        partyID = in.readString();
        gameRoleGender = in.readString();
        gameRolePower = in.readString();
        partyRoleID = in.readString();
        partyRoleName = in.readString();
        professionID = in.readString();
        profession = in.readString();
        friendlist = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class, so it
     * must keep that name and type.
     */
    public static final Creator<GameRoleInfo> CREATOR = new Creator<GameRoleInfo>() {
        @Override
        public GameRoleInfo createFromParcel(Parcel in) {
            return new GameRoleInfo(in);
        }

        @Override
        public GameRoleInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GameRoleInfo[size];
        }
    };

    public int getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getPartyRoleID() {
        return partyRoleID;
    }

    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfessionID() {
        return professionID;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendlist() {
        return friendlist;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    @Override
    public int describeContents() {
        // Returning 0 says the flattened form holds no file descriptors, which matches the fact
        // that only ints and Strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentFlag);
        dest.writeString(serverID);
        dest.writeString(serverName);
        dest.writeString(gameRoleName);
        dest.writeString(gameRoleID);
        dest.writeInt(gameRoleLevel);
        dest.writeInt(vipLevel);
        dest.writeString(gameBalance);
        dest.writeString(partyName);
        dest.writeString(roleCreateTime);
        dest.writeString(partyID);
        dest.writeString(gameRoleGender);
        dest.writeString(gameRolePower);
        dest.writeString(partyRoleID);
        dest.writeString(partyRoleName);
        dest.writeString(professionID);
        dest.writeString(profession);
        dest.writeString(friendlist);
    }
}
