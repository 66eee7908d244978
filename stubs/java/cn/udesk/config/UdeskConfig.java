package cn.udesk.config;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Udesk SDK's chat settings: only the user's details. */
public class UdeskConfig {

    public final Map<String, String> userInfo;

    private UdeskConfig(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public static class Builder {
        private Map<String, String> userInfo = new HashMap<>();

        public Builder setdefaultUserInfo(Map<String, String> userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(userInfo);
        }
    }
}
