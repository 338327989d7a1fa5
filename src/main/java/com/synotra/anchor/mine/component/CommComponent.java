/*
 * Binds profile fields onto existing views: a rank badge image, a role label, an organisation
 * suffix and a sex label. Each static helper either fills and shows its view or hides it with GONE
 * when the value has no match. A recycled view therefore never keeps content from an earlier bind.
 */
package com.synotra.anchor.mine.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.uitils.ScreenUtils;

public class CommComponent {
	/**
	 * Duke runs opposite to the drawable names, since the drawable index is 8 minus Duke: 1 shows
	 * ic_honor_7 and 7 shows ic_honor_1. Any value outside 1 to 7, such as 0 or 8, hides the
	 * image, and a null view is ignored.
	 */
	public static void setDuke(ImageView fansDuke, int Duke) {
		if (fansDuke != null) {
			fansDuke.setVisibility(View.VISIBLE);
			switch (Duke) {
			case 1:
				fansDuke.setImageResource(R.drawable.ic_honor_7);
				break;
			case 2:
				fansDuke.setImageResource(R.drawable.ic_honor_6);
				break;
			case 3:
				fansDuke.setImageResource(R.drawable.ic_honor_5);
				break;
			case 4:
				fansDuke.setImageResource(R.drawable.ic_honor_4);
				break;
			case 5:
				fansDuke.setImageResource(R.drawable.ic_honor_3);
				break;
			case 6:
				fansDuke.setImageResource(R.drawable.ic_honor_2);
				break;
			case 7:
				fansDuke.setImageResource(R.drawable.ic_honor_1);
				break;
			default:
				fansDuke.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Role 2 shows the anchor label with the given drawable on its left, 5dp from the text. Role 3
	 * shows the member label and clears any drawable left by an earlier bind. Both make the view
	 * visible again; any other role hides the view.
	 */
	public static void setRole(TextView txtRole, int role, Drawable drawable) {
		if (role == 2) {
			txtRole.setVisibility(View.VISIBLE);
			txtRole.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			txtRole.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(
					txtRole.getContext(), 5.0F));
			txtRole.setText(R.string.anchor);
		} else if (role == 3) {
			txtRole.setVisibility(View.VISIBLE);
			txtRole.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			txtRole.setText(R.string.member);
		} else {
			txtRole.setVisibility(View.GONE);
		}
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so both hide the view. A value such as "Sales"
	 * is shown as " | Sales". The view itself must not be null.
	 */
	public static void setOrgs(TextView txtOrgs, String orgs) {
		if (!TextUtils.isEmpty(orgs)) {
			txtOrgs.setVisibility(View.VISIBLE);
			txtOrgs.setText(" | " + orgs);
		} else {
			txtOrgs.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the strings "1" and "2" show a label. Null, "0" or any other value hides it, because
	 * the equals checks are called on the literals.
	 */
	public static void setSex(TextView txtSex, String sex) {
		if ("1".equals(sex)) {
			txtSex.setVisibility(View.VISIBLE);
			txtSex.setText("女");
		} else if ("2".equals(sex)) {
			txtSex.setVisibility(View.VISIBLE);
			txtSex.setText("男");
		} else {
			txtSex.setVisibility(View.GONE);
		}
	}
}
