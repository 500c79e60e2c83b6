package com.evlerex.mobile.common.api.base;

import com.evlerex.mobile.common.api.RetrofitFactory;
import com.evlerex.mobile.common.api.base.inter.BaseApiService;
import com.lzy.okgo.OkGo;

/**
 * The store back office's API. init points it at the store's back office (its iscsUrl) with the
 * signed-in user's token; until then it uses the default back office, without a token.
 */
public class BaseApiClient {

    private static final String DEFAULT_URL = "https://iscs.example/iscs/";

    public static BaseApiClient instance = new BaseApiClient();

    private BaseApiService baseApiService;

    public static BaseApiClient getInstance() {
        return instance;
    }

    public synchronized void init(String baseUrl, String token) {
        baseApiService = RetrofitFactory.create(OkGo.getInstance().getOkHttpClient(), baseUrl,
                "Authorization", token).create(BaseApiService.class);
    }

    public synchronized BaseApiService getBaseApiService() {
        if (baseApiService == null) init(DEFAULT_URL, "");
        return baseApiService;
    }
}
