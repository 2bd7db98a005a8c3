package com.selvevan.hzh.activities;

import com.selvevan.hzh.ui.WhiteTitleForWebActivity;

/**
 * 网页（标题栏和网页见 WhiteTitleForWebActivity）
 */
public class BusineStatForWebActivity extends WhiteTitleForWebActivity {
}
