/*
 * Declares an activity whose whole behavior comes from the share library's
 * WBShareCallBackActivity.
 */
package com.drarolin.wyh;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
