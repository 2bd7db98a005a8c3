package com.selvevan.hzh.ui;

/**
 * 网页（标题栏和网页见 WhiteTitleForWebActivity）
 */
public class FirstpageHtml5Activity extends WhiteTitleForWebActivity {
}
