/*
 * Screen built wholly from SimpleActivity: label as title, back button closes it.
 */
package com.example.jczp;

import com.example.base.SimpleActivity;

public class Bank_card_package extends SimpleActivity {
}
