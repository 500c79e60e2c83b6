package cn.daldano.mobileplatform.activity.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.daldano.mobileplatform.activity.foundation.MainActivity;

import com.evlerex.mobile.common.util.FinalDatas;

/**
 * 启动页: with a stored token the home opens (the token also goes to FinalDatas for the xd
 * requests), without one the sign-in screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing token reads as empty, which means signed out. FinalDatas gets the token before
        // either screen starts. finish() keeps this page off the back stack.
        String token = getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        FinalDatas.INSTANCE.setTOKEN(token);
        startActivity(new Intent(this, token.isEmpty() ? LoginActivity.class : MainActivity.class));
        finish();
    }
}
