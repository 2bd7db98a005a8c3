package com.selvevan.hzh.adapter;

import android.content.Context;

import com.selvevan.hzh.entities.Friend;

import java.util.ArrayList;

/**
 * Friend cells on the home card: avatar and name, at most one row of four.
 */
public class FriendsAdapter2 extends FriendsAdapter {

    public FriendsAdapter2(Context context, ArrayList<Friend> list) {
        super(context, list, null);
    }

    @Override
    public int getCount() {
        return Math.min(super.getCount(), 4);
    }
}
