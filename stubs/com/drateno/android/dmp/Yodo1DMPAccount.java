// Stand-in for Yodo1DMPAccount of the maker's data platform library, which can't be had here: the player's account.
package com.drateno.android.dmp;

public class Yodo1DMPAccount {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
