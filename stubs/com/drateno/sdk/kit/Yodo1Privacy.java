// Stand-in for Yodo1Privacy of the maker's SDK kit, which can't be had here: holds the three privacy flags.
package com.drateno.sdk.kit;

public class Yodo1Privacy {
    private boolean ageRestrictedUser;
    private boolean hasUserConsent;
    private boolean doNotSell;

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
