package util;

import ir.tallarel.network.app.App;

import java.util.Map;

/**
 * Adds the signed-in account to a request's form parameters. The account id goes in under the
 * given key, and the account is returned so the caller can add its access token next.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    public static App putAccountId(App account, Map<String, String> params, String key) {
        params.put(key, Long.toString(account.accountId));
        return account;
    }

    public static App putAccountId(long accountId, Map<String, String> params, String key) {
        params.put(key, Long.toString(accountId));
        return App.getInstance();
    }
}
