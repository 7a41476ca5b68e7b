/*
 * Applies a pair of enter and exit animations to a fragment transaction, chosen by animation type,
 * and returns the same transaction for chaining.
 */
package com.valmeza.android.storepulse.utils;

import androidx.fragment.app.FragmentTransaction;

import com.valmeza.android.mywork1611.R;

public class RflxNavigationManager {
	public enum AnimType { AppIn, AppInReverse, AppOut, SelectForResult, ReturnResult };

	public static FragmentTransaction applyAnimation(FragmentTransaction ft,
													  AnimType animType) {
		int enterRes;
		int exitRes;

		switch (animType) {
			case AppIn:
			{
				enterRes = R.anim.push_down_in;
				exitRes = R.anim.push_down_out;
				break;
			}
			case AppOut:
			{
				enterRes = R.anim.left_to_right;
				exitRes = R.anim.right_to_left;
				break;
			}
			case SelectForResult:
			{
				enterRes = R.anim.slide_in_up;
				exitRes = R.anim.rfxutils_slide_out_up;
				break;
			}
			case ReturnResult:
			{
				enterRes = R.anim.rfxutils_slide_down_in;
				exitRes = R.anim.rfxutils_slide_down_out;
				break;
			}
			// AppInReverse, and any other type without a case, returns the transaction with no
			// custom animations set.
			default:
			{
				return ft;
			}
		}

		ft.setCustomAnimations(enterRes, exitRes);

		return ft;
	}
}
