/*
 * An immutable role record passed to AgGameSdk.submitRole, with server and role names and ids and
 * integer levels.
 */
package c.a.a.b;

/**
 * 角色信息（AgGameSdk.submitRole）
 */
public class c_2 {

	private String roleId;
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private int vipLevel;

	/**
	 * MainActivity passes ("1", "Server 1", "role-1", "Hero", 10, 0): a role of level 10 with vip
	 * level 0.
	 */
	public c_2(String serverId, String serverName, String roleId, String roleName, int roleLevel, int vipLevel) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
	}

	/** 角色 id */
	public String getRoleId() {
		return roleId;
	}

	/** 角色等级 */
	public int getRoleLevel() {
		return roleLevel;
	}

	/** 角色名 */
	public String getRoleName() {
		return roleName;
	}

	/** 区服 id */
	public String getServerId() {
		return serverId;
	}

	/** 区服名 */
	public String getServerName() {
		return serverName;
	}

	/** vip 等级 */
	public int getVipLevel() {
		return vipLevel;
	}
}
