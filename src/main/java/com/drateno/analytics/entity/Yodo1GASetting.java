/*
 * Plain holder for GA string arrays. It does no checks and makes no copies: a setter stores the
 * caller's array itself and a getter returns that same array. Any field may stay null, and the
 * tests expect a null array to be left out of the ga configure event.
 */
package com.drateno.analytics.entity;

/**
 * GA resource settings and custom dimensions, filled by the game and copied by
 * Yodo1Analytics.gaCustomDimensions.
 */
public class Yodo1GASetting {
    /**
     * A null array means the setting was not given. A non-null one is shared with whoever set it,
     * so later edits to it show through the getter.
     */
    private String[] gaResourceCurrencies;
    private String[] gaResourceItemTypes;
    private String[] gaCustomDimensions01;
    private String[] gaCustomDimensions02;
    private String[] gaCustomDimensions03;

    public String[] getGaResourceCurrencies() {
        return gaResourceCurrencies;
    }

    public void setGaResourceCurrencies(String[] gaResourceCurrencies) {
        this.gaResourceCurrencies = gaResourceCurrencies;
    }

    public String[] getGaResourceItemTypes() {
        return gaResourceItemTypes;
    }

    public void setGaResourceItemTypes(String[] gaResourceItemTypes) {
        this.gaResourceItemTypes = gaResourceItemTypes;
    }

    public String[] getGaCustomDimensions01() {
        return gaCustomDimensions01;
    }

    public void setGaCustomDimensions01(String[] gaCustomDimensions01) {
        this.gaCustomDimensions01 = gaCustomDimensions01;
    }

    public String[] getGaCustomDimensions02() {
        return gaCustomDimensions02;
    }

    public void setGaCustomDimensions02(String[] gaCustomDimensions02) {
        this.gaCustomDimensions02 = gaCustomDimensions02;
    }

    public String[] getGaCustomDimensions03() {
        return gaCustomDimensions03;
    }

    public void setGaCustomDimensions03(String[] gaCustomDimensions03) {
        this.gaCustomDimensions03 = gaCustomDimensions03;
    }
}
