package com.lorlenix.wygamesdk.bean.cp;

/**
 * Role data the game reports through WyGame.commitRoleInfo. Every value is a String; "0" counts as
 * missing for the server id, level, uid and role id. isCreateRole "1" means the role was just
 * created.
 */
public class RoleInfo {

    private String uid;           //用户ID
    private String gameServerId;  //区服号
    private String roleId;        //角色ID
    private String roleName;      //角色名称
    private String roleLev;       //角色等级
    private String isCreateRole;  //是否新建角色 "1"是

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getIsCreateRole() {
        return isCreateRole;
    }

    public void setIsCreateRole(String isCreateRole) {
        this.isCreateRole = isCreateRole;
    }
}
