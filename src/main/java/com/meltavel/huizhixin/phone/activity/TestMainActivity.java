package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

/**
 * 测试入口界面(无界面内容,仅作为根界面类型被BaseLocalActivity识别)
 */
public class TestMainActivity extends BaseLocalActivity {
}
