/*
 * Carries one account's ID and password into the proxy calls and brings back the exists flag that
 * a CheckUserID call sets on it.
 */
package com.eldetia.auth.nanda.comm2nanda;

public class UserInfo {
	// 用户ID
	private String m_id;

	// 用户密码
	private String m_pwd;

	// 用户ID是否已存在（CheckUserID接口的结果）
	private boolean m_exist;

	// 获得用户ID
	public String getId() {
		return m_id;
	}

	// 设置用户ID
	public void setId(String id) {
		m_id = id;
	}

	// 获得用户密码
	public String getPwd() {
		return m_pwd;
	}

	// 设置用户密码
	public void setPwd(String pwd) {
		m_pwd = pwd;
	}

	// 用户ID是否已存在
	public boolean getExist() {
		return m_exist;
	}

	// 设置用户ID是否已存在
	public void setExist(boolean exist) {
		m_exist = exist;
	}

	// 用户ID是否有效（非空）
	public boolean isIdValid() {
		// Null and empty IDs both fail this check, and isPwdValid applies the same rule to the
		// password.
		return m_id != null && m_id.length() > 0;
	}

	// 用户密码是否有效（非空）
	public boolean isPwdValid() {
		return m_pwd != null && m_pwd.length() > 0;
	}
}
