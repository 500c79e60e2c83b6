package com.evlerex.mobile.common.api.tao;

import com.evlerex.mobile.common.api.RetrofitFactory;
import com.evlerex.mobile.common.api.tao.inter.TaoApiService;
import com.lzy.okgo.OkGo;

/**
 * The store back office's promotion API. init points it at the store's back office (its iscsUrl)
 * with the signed-in user's token and sso id; until then it uses the default back office.
 */
public class TaoApiClient {

    private static final String DEFAULT_URL = "https://iscs.example/iscs/";

    public static TaoApiClient instance = new TaoApiClient();

    private TaoApiService taoApiService;

    public static TaoApiClient getInstance() {
        return instance;
    }

    public synchronized void init(String baseUrl, String token, String ssoId) {
        taoApiService = RetrofitFactory.create(OkGo.getInstance().getOkHttpClient(), baseUrl,
                "Authorization", token, "ssoId", ssoId).create(TaoApiService.class);
    }

    public synchronized TaoApiService getTaoApiService() {
        if (taoApiService == null) init(DEFAULT_URL, "", "");
        return taoApiService;
    }
}
