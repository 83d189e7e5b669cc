package com.quavitia.model.plane.bean;

import com.quavitia.core.query.QueryResult;

/** The wallet account reply (getAlipayAccountInfo): its fields under data, "" when absent. */
public class AlipayAccountResult {
    private final QueryResult result;

    public AlipayAccountResult(QueryResult result) {
        this.result = result;
    }

    private String get(String key) {
        Object v = result.getObjectWithJsonKey("data:" + key);
        return v instanceof String ? (String) v : "";
    }

    public String getAccessToken() {
        return get("accessToken");
    }

    public String getToken() {
        return get("token");
    }

    public String getUname() {
        return get("uname");
    }

    public String getName() {
        return get("name");
    }

    public String getCardNumber() {
        return get("cardNumber");
    }

    public String getMobile() {
        return get("mobile");
    }
}
