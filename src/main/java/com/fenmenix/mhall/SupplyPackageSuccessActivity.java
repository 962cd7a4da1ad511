/*
 * Shows the purchase-success screen, whose one button sends the user to MainActivity.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.os.Bundle;

import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.ui.PrivateActivity;

@SetContentView(R.layout.activity_supply_package_success)
public class SupplyPackageSuccessActivity extends PrivateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click(R.id.return_to_home)
    protected void onClick() {
        // MainActivity is started first and this screen then finishes, so it is not left beneath
        // the main screen.
        startActivity(new Intent(getContext(), MainActivity.class));
        finish();
    }
}
