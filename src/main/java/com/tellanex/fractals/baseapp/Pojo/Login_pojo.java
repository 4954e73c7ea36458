/*
 * Holds one user's account record as strings: id, dsc_name, email, mobileno, password, role,
 * level, branch and status. It only stores and returns values, with no lookup, comparison or
 * validation, so checking a typed password against getPassword() is left to the caller.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Login_pojo {

    /**
     * Each field is null until set; email and mobileno are plain strings here, so their format is
     * not checked and either may be empty.
     */
    String id, dsc_name, email, mobileno, password, role, level, branch, status;

    public Login_pojo() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDsc_name() {
        return dsc_name;
    }

    public void setDsc_name(String dsc_name) {
        this.dsc_name = dsc_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
