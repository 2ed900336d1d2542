package zty.sdk.activity;

/**
 * 需要申请的系统权限及其说明
 */
public class Permission {

	public String permission;
	public String description;

	public Permission(String permission, String description) {
		this.permission = permission;
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Permission)) {
			return false;
		}
		Permission other = (Permission) o;
		return permission.equals(other.permission) && description.equals(other.description);
	}

	@Override
	public int hashCode() {
		return permission.hashCode() * 31 + description.hashCode();
	}
}
