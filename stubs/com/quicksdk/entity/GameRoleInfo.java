// Stand-in for the channel SDK's role; toString is what the stand-ins log.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String gameRoleID;
    private String gameRoleName;
    private String gameUserLevel;
    private String serverID;
    private String serverName;
    private String gameBalance;
    private String vipLevel;
    private String partyId;
    private String partyName;
    private String roleCreateTime;

    public void setGameRoleID(String gameRoleID) { this.gameRoleID = gameRoleID; }
    public void setGameRoleName(String gameRoleName) { this.gameRoleName = gameRoleName; }
    public void setGameUserLevel(String gameUserLevel) { this.gameUserLevel = gameUserLevel; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setGameBalance(String gameBalance) { this.gameBalance = gameBalance; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }

    @Override
    public String toString() {
        return "gameRoleID=" + gameRoleID + " gameRoleName=" + gameRoleName + " gameUserLevel=" + gameUserLevel
                + " serverID=" + serverID + " serverName=" + serverName + " gameBalance=" + gameBalance
                + " vipLevel=" + vipLevel + " partyId=" + partyId + " partyName=" + partyName
                + " roleCreateTime=" + roleCreateTime;
    }
}
