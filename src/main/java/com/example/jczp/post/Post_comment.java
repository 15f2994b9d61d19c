/*
 * Screen built wholly from SimpleActivity: label as title, back button closes it.
 */
package com.example.jczp.post;

import com.example.base.SimpleActivity;

public class Post_comment extends SimpleActivity {
}
