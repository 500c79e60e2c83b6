/*
 * Shows one colleague read from the launching intent and turns the phone and email texts into
 * actions. The User is read once in onCreate and captured by the click listeners, which build a
 * dial or mail intent from its fields when tapped; the back view only finishes the activity.
 */
package cn.daldano.mobileplatform.activity.foundation.secondary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import com.evlerex.mobile.common.model.User;

/**
 * 同事详情: a colleague's name, phone and email; tapping the phone dials it, the email writes to it.
 */
public class ContactDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        // The caller must put a serializable User under the key "contact"; final lets the
        // listeners below capture it.
        final User contact = (User) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.contact_detail_name)).setText(contact.getNickname());
        TextView phone = (TextView) findViewById(R.id.contact_detail_phone);
        TextView email = (TextView) findViewById(R.id.contact_detail_email);
        phone.setText(contact.getMobilePhone());
        email.setText(contact.getEmailAddress());
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getMobilePhone())));
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SENDTO with a mailto: URI limits the choice to mail apps.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.getEmailAddress())));
            }
        });
        findViewById(R.id.contact_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
