/*
 * Screen built wholly from SimpleActivity: label as title, back button closes it.
 */
package com.example.jczp.jingcai;

import com.example.base.SimpleActivity;

public class Bind_alipay extends SimpleActivity {
}
