/*
 * Edits an existing address using the add-address form. The fields are prefilled from the
 * "address" extra, and save() sends an update for that address's id instead of an add.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;

import com.selvevan.hzh.entities.MyAddress;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

/**
 * 修改收货地址
 */
public class ModifyAddressActivity extends AddAddressActivity {

    private MyAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = (MyAddress) getIntent().getSerializableExtra("address");
        aq.find(R.id.titlebar_title).text("修改收货地址");
        aq.find(R.id.et_name).text(address.getName());
        aq.find(R.id.et_phone).text(address.getMobilephone());
        aq.find(R.id.et_address).text(address.getAddress());
    }

    @Override
    protected void save(String name, String mobilephone, String address) {
        // this.address is needed because the parameter named address hides the field.
        Global.updateAddress(this, true, this.address.getId(), name, mobilephone, address, callback);
    }
}
