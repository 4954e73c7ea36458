/*
 * Records one login session as strings: who it belongs to (id, name, role, level, branch), when it
 * started and ended (logintime with login_date, logouttime with logout_date, each time and date
 * kept apart), mytime, and status. It can be built empty and filled through setters, or in one
 * call with the full constructor.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Loginout_pojo {

    /**
     * Because dates and times are plain strings, ordering or subtracting them needs parsing first;
     * nothing here keeps the logout after the login or ties mytime to the other values.
     */
    String id, name, logintime, logouttime, login_date, logout_date, mytime, branch, role, level, status;

    public Loginout_pojo() {

    }

    /**
     * Arguments are assigned by position in the same order as the field declaration; all eleven
     * are Strings, so the compiler cannot catch two swapped values and callers must keep this
     * order.
     */
    public Loginout_pojo(String id, String name, String logintime, String logouttime, String login_date, String logout_date, String mytime, String branch, String role, String level, String status) {
        this.id = id;
        this.name = name;
        this.logintime = logintime;
        this.logouttime = logouttime;
        this.login_date = login_date;
        this.logout_date = logout_date;
        this.mytime = mytime;
        this.branch = branch;
        this.role = role;
        this.level = level;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public String getLogouttime() {
        return logouttime;
    }

    public void setLogouttime(String logouttime) {
        this.logouttime = logouttime;
    }

    public String getLogin_date() {
        return login_date;
    }

    public void setLogin_date(String login_date) {
        this.login_date = login_date;
    }

    public String getLogout_date() {
        return logout_date;
    }

    public void setLogout_date(String logout_date) {
        this.logout_date = logout_date;
    }

    public String getMytime() {
        return mytime;
    }

    public void setMytime(String mytime) {
        this.mytime = mytime;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
