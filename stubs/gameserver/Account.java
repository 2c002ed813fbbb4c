// Stand-in for the game's server, for local runs and tests: one player account it keeps.
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** An account: type "1" random/account, "2" phone account (login with type), "3" phone register. */
final class Account {
    final String account;
    String passwordMd5;
    final String openid;
    final String type;
    String telephone = "";
    String status = "1";
    final String createdTime;
    String updatedTime;

    Account(String account, String passwordMd5, String openid, String type, String now) {
        this.account = account;
        this.passwordMd5 = passwordMd5;
        this.openid = openid;
        this.type = type;
        this.createdTime = now;
        this.updatedTime = now;
    }

    /** The user object of a login answer (LoginUserInfo); the password hash is not sent back. */
    Map<String, Object> toJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("openid", openid);
        m.put("type", type);
        m.put("telephone", telephone);
        m.put("status", status);
        m.put("created_time", createdTime);
        m.put("updated_time", updatedTime);
        return m;
    }
}
