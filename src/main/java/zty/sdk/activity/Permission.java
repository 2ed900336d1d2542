/*
 * Pairs a system permission name with the text explaining it. Two objects are equal when both
 * fields are equal, with nulls allowed, so it can serve as a set element or map key.
 */
package zty.sdk.activity;

import android.text.TextUtils;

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
		return TextUtils.equals(permission, other.permission) && TextUtils.equals(description, other.description);
	}

	@Override
	public int hashCode() {
		// String.valueOf turns a null field into "null", so null fields hash without throwing and
		// equal objects get equal hashes.
		return String.valueOf(permission).hashCode() * 31 + String.valueOf(description).hashCode();
	}
}
