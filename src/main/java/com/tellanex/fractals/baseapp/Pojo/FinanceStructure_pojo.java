/*
 * A plain data holder for one finance quote row: a bank, an on_road_fund value, a roi, one value
 * per term from oneyear to sevenyear, and DC. Every value is kept as a String, so nothing here
 * parses or checks numbers; code that does arithmetic with them must parse them itself and handle
 * blanks.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class FinanceStructure_pojo {

    /**
     * All eleven fields start as null and stay null until their setter runs; they are
     * package-private, so classes in this package can also read and write them directly.
     */
    String bank, on_road_fund, roi, oneyear, twoyear, threeyear, fouryear, fiveyear, sixyear, sevenyear, DC;

    public FinanceStructure_pojo() {

    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOn_road_fund() {
        return on_road_fund;
    }

    public void setOn_road_fund(String on_road_fund) {
        this.on_road_fund = on_road_fund;
    }

    public String getRoi() {
        return roi;
    }

    public void setRoi(String roi) {
        this.roi = roi;
    }

    public String getOneyear() {
        return oneyear;
    }

    public void setOneyear(String oneyear) {
        this.oneyear = oneyear;
    }

    public String getTwoyear() {
        return twoyear;
    }

    public void setTwoyear(String twoyear) {
        this.twoyear = twoyear;
    }

    public String getThreeyear() {
        return threeyear;
    }

    public void setThreeyear(String threeyear) {
        this.threeyear = threeyear;
    }

    public String getFouryear() {
        return fouryear;
    }

    public void setFouryear(String fouryear) {
        this.fouryear = fouryear;
    }

    public String getFiveyear() {
        return fiveyear;
    }

    public void setFiveyear(String fiveyear) {
        this.fiveyear = fiveyear;
    }

    public String getSixyear() {
        return sixyear;
    }

    public void setSixyear(String sixyear) {
        this.sixyear = sixyear;
    }

    public String getSevenyear() {
        return sevenyear;
    }

    public void setSevenyear(String sevenyear) {
        this.sevenyear = sevenyear;
    }

    public String getDC() {
        return DC;
    }

    public void setDC(String DC) {
        this.DC = DC;
    }
}
