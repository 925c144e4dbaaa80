/*
 * Header view for the ad-block settings that inflates its own layout and fills it once, at
 * construction, with the blocked-ad count, traffic saved and time saved, all read from
 * a_ConfigManager. getMeasureSize scales the traffic to a number and a unit. The traffic and time
 * figures are shown with one decimal place, and the traffic, time and bottom count are set as HTML
 * built from string resources.
 */
package com.telvitor.browser.settingcenter;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.a_ConfigManager;

import java.text.DecimalFormat;

public class AdBlockSettingTopView extends RelativeLayout
{
	private int		theAdBlockedCount;

	public AdBlockSettingTopView(Context context)
	{
		this(context, null);
	}

	public AdBlockSettingTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initIDS(context);
	}

	private void initIDS(Context context)
	{
		inflate(context, R.layout.adblock_setting_topview, this);
		setBackgroundResource(R.drawable.adblock_setting_top_bg);
		final TextView tvTopAdCount = (TextView) findViewById(R.id.top_ad_count_tv);
		final TextView tvBottonAdCount = (TextView) findViewById(R.id.bottom_ad_count_tv);
		final TextView tvReduceTraffic = (TextView) findViewById(R.id.tv_reduce_traffic);
		final TextView tvReduceTime = (TextView) findViewById(R.id.tv_reduce_time);
		final TextView tvReduceUnit = (TextView) findViewById(R.id.tv_reduce_traffic_unit);

		tvTopAdCount.setText(String.valueOf(a_ConfigManager.getInstance().get_Ad_Blocked_Count()));
		// This plain count is replaced at the end of initIDS by the formatted HTML text.
		tvBottonAdCount.setText(String.valueOf(a_ConfigManager.getInstance().get_Ad_Blocked_Count()));

		theAdBlockedCount = a_ConfigManager.getInstance().get_Ad_Blocked_Count();
		long reduceNetWorkByte = a_ConfigManager.getInstance().get_ad_save_traffic();
		// The stored value is divided by 1000 and later shown with one decimal, so 2500 becomes
		// 2.5.
		float reduceTime = a_ConfigManager.getInstance().get_ad_save_time() / 1000f;

		MeasureSize measureSize = getMeasureSize(reduceNetWorkByte);

		// The pattern 0.0 always shows one decimal and at least one integer digit, so 0 becomes
		// 0.0 and 1.25 rounds to one decimal place.
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		String fomateAdCount = String.format(
				getResources().getString(R.string.ad_block_count_format), theAdBlockedCount);
		String reduceTraffic = String.format(
				getResources().getString(R.string.ad_block_save_traffic),
				decimalFormat.format(measureSize.sizeNum));
		String formatSaveTime = String.format(
				getResources().getString(R.string.ad_block_save_time),
				decimalFormat.format(reduceTime));
		tvReduceUnit.setText(measureSize.unitStr);
		tvReduceTraffic.setText(Html.fromHtml(reduceTraffic));
		tvReduceTime.setText(Html.fromHtml(formatSaveTime));
		tvBottonAdCount.setText(Html.fromHtml(fomateAdCount));
	}

	private MeasureSize getMeasureSize(long reduceTraffic)
	{
		MeasureSize m = new MeasureSize();
		// A total of zero or below shows as 0 B.
		if (reduceTraffic <= 0)
		{
			m.sizeNum = 0;
			m.unitStr = ("B");
		}
		else
		{
			double reduceByte = reduceTraffic * 1.0;
			double reduceKB = reduceByte / 1024.0;
			double reduceMB = reduceKB / 1024.0;
			double reduceGB = reduceMB / 1024.0;

			// Each test is strictly greater than 1, so exactly 1024 bytes gives reduceKB 1.0,
			// fails the KB test and shows as 1024.0 B, while 1536 bytes gives 1.5 KB.
			if (reduceGB > 1)
			{
				m.sizeNum = reduceGB;
				m.unitStr = ("G");
			}
			else if (reduceMB > 1)
			{
				m.sizeNum = reduceMB;
				m.unitStr = ("M");
			}
			else if (reduceKB > 1)
			{
				m.sizeNum = reduceKB;
				m.unitStr = ("KB");
			}
			else
			{
				m.sizeNum = reduceByte;
				m.unitStr = ("B");
			}
		}

		return m;
	}

	/**
	 * Holds the scaled value and its unit label, which are read together by initIDS.
	 */
	private class MeasureSize
	{
		double	sizeNum;
		String	unitStr;
	}
}
