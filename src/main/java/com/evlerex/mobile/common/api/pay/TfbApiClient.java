/*
 * Builds the TFB payment gateway's Retrofit service on first request, on OkGo's shared
 * OkHttpClient and a fixed address, and keeps it for later calls. The getter is synchronized, so
 * concurrent first calls build it only once.
 */
package com.evlerex.mobile.common.api.pay;

import com.evlerex.mobile.common.api.RetrofitFactory;
import com.evlerex.mobile.common.api.pay.inter.TfbApiService;
import com.lzy.okgo.OkGo;

/**
 * The TFB payment gateway's API, at a fixed address (nothing configures it).
 */
public class TfbApiClient {

    private static final String URL = "https://tfb.example/";

    public static TfbApiClient instance = new TfbApiClient();

    private TfbApiService tfbApiService;

    public static TfbApiClient getInstance() {
        return instance;
    }

    public synchronized TfbApiService getTfbApiService() {
        if (tfbApiService == null) {
            tfbApiService = RetrofitFactory.create(OkGo.getInstance().getOkHttpClient(), URL)
                    .create(TfbApiService.class);
        }
        return tfbApiService;
    }
}
