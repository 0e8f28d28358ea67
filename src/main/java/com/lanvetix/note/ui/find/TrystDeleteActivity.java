/*
 * Empty activity that only extends BaseActivity and adds no members.
 */
package com.lanvetix.note.ui.find;

import com.yj.main.BaseActivity;

public class TrystDeleteActivity extends BaseActivity{

}
