/*
 * Carries a game role's identity and levels: game id, user id, server id and name, role id and
 * name, role level and VIP level. All of these are set together by the one constructor and can be
 * changed later through setters.
 */
package zty.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RoleInfo {
	//游戏ID
	@JSONField(name = "game_id")
	private String gameId;
	//用户id
	@JSONField(name = "user_id")
	private int userId;
	//区服id
	@JSONField(name = "ServerId")
	private String serverId;
	//区服名称
	@JSONField(name = "ServerName")
	private String serverName;
	//角色id
	@JSONField(name = "RoleId")
	private String roleId;
	//角色名称
	@JSONField(name = "RoleName")
	private String roleName;
	//角色等级
	@JSONField(name = "RoleLevel")
	private int roleLevel;
	//vip等级
	@JSONField(name = "RoleVipLv")
	private int roleVipLevel;


    /**
     * Stores the arguments in parameter order without checks. Several parameters are adjacent
     * Strings, such as serverId, serverName, roleId and roleName. Swapping two of them compiles
     * without error and puts the values under the wrong keys.
     */
    public RoleInfo(String gameId, int userId, String serverId, String serverName, String roleId, String roleName,
                    int roleLevel, int roleVipLevel) {
        this.gameId = gameId;
        this.userId = userId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
    }

    public String getGameId() {
		return gameId;
	}
	public String getRoleId() {
		return roleId;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public String getRoleName() {
		return roleName;
	}
	public int getRoleVipLevel() {
		return roleVipLevel;
	}
	public String getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public int getUserId() {
		return userId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setRoleVipLevel(int roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
