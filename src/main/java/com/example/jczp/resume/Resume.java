/*
 * Screen built wholly from SimpleActivity: label as title, back button closes it.
 */
package com.example.jczp.resume;

import com.example.base.SimpleActivity;

public class Resume extends SimpleActivity {
}
