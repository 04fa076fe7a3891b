/*
 * Screen that shows the text passed in the launching intent's "content" extra.
 */
package com.sysaro.sistema.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.sysaro.sistema.R;

public class NotificationView extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		TextView tv_notification = (TextView) this.findViewById(R.id.tv_notification);
		Bundle data = this.getIntent().getExtras();        
        // An intent without extras leaves the layout's default text in place.
        if (data != null) {
        	tv_notification.setText(data.getString("content"));
        }
	}
}
