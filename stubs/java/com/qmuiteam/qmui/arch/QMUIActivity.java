/*
 * Stand-in for QMUI's arch module (com.qmuiteam:qmui arch, not served): the activity base that
 * BaseActivity extends, an AppCompatActivity.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
