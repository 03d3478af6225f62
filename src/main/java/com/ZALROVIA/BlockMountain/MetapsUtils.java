/*
 * Prepares and starts the metaps SDK reward flow. The start method first hands the SDK a table
 * that maps resource names to this app's layout, view, string and drawable IDs. It then calls
 * startReward, and afterwards calls confirmOfferResultAll only when asked to. The table is rebuilt
 * on every call to start.
 */
package com.ZALROVIA.BlockMountain;

import android.app.Activity;

import java.util.HashMap;

import net.metaps.sdk.MetapsFactory;
import net.metaps.sdk.Receiver;

public class MetapsUtils {

	/**
	 * リソースIDを設定します。<br>
	 * カスタムしたい場合は、この関数を独自の実装に変更して下さい。<br>
	 */
	public static void setAllResouces(){
		// An anonymous HashMap subclass with an instance initializer fills the table in one
		// expression. The keys are the names passed to the SDK, so renaming a key changes what the
		// SDK receives.
		MetapsFactory.setResouces(new HashMap<String, Integer>(){
			// Declared because the anonymous subclass of the serializable HashMap is itself
			// serializable.
			static final long serialVersionUID = 1L;
			{
				put("metaps_row", R.layout.metaps_row);
				put("metaps_detail", R.layout.metaps_detail);
				put("metaps_wall", R.layout.metaps_wall);
				put("metaps_app_title", R.id.metaps_app_title);
				put("metaps_wall_list", R.id.metaps_wall_list);
				put("metaps_app_name", R.id.metaps_app_name);
				// Some keys share an ID: metaps_app_price and metaps_real_price both give
				// R.id.metaps_real_price, and metaps_app_currency and metaps_real_currency both
				// give R.id.metaps_real_currency.
				put("metaps_app_price", R.id.metaps_real_price);
				put("metaps_real_currency", R.id.metaps_real_currency);
				put("metaps_point", R.id.metaps_point);
				put("metaps_currency", R.id.metaps_currency);
				put("metaps_summary", R.id.metaps_summary);
				put("metaps_intro", R.id.metaps_intro);
				put("metaps_app_list_progress", R.id.metaps_app_list_progress);
				put("metaps_app_icon", R.id.metaps_app_icon);
				put("metaps_detail_main_image", R.id.metaps_detail_main_image);
				put("metaps_app_detail_progress", R.id.metaps_app_detail_progress);
				put("metaps_download_button", R.id.metaps_download_button);
				put("metaps_outcome_condition", R.id.metaps_outcome_condition);
				put("metapsWebViewFooter", R.id.metapsWebViewFooter);
				put("metaps_real_price", R.id.metaps_real_price);
				put("metaps_app_currency", R.id.metaps_real_currency);
				put("metaps_app_price_label", R.id.metaps_app_price_label);
				// From here on the values are string and drawable resource IDs, not view IDs.
				put("metapsLabelRealCurrency", R.string.metapsLabelRealCurrency);
				put("metapsLabelGoMarket", R.string.metapsLabelGoMarket);
				put("metapsLabelInstalled", R.string.metapsLabelInstalled);
				put("metapsLabelAppFree", R.string.metapsLabelAppFree);
				put("free_ja", R.drawable.free_ja);
				put("free_en", R.drawable.free_en);
				put("charge_ja", R.drawable.charge_ja);
				put("charge_en", R.drawable.charge_en);
			}
		});
	}

	/**
	 * 自動で confirmOfferResultAll()を呼び出すかどうかを設定する場合は、この関数を利用して下さい。
	 * @param activity startReward関数に渡すactivityを渡してください。
	 * @param receiver startReward関数に渡すreceiverを渡してください。
	 * @param endUserId startReward関数に渡すendUserIdを渡してください。
	 * @param scenario startReward関数に渡すscenarioを渡してください。
	 * @param autoNotifier 自動で成果の確認を行う場合は、trueにして下さい。
	 * @param sleepTerm startReward関数に渡すsleepTermを渡してください。
	 * @throws Exception
	 */
	public static void start(Activity activity, Receiver receiver, String endUserId, String scenario, boolean autoNotifier, long sleepTerm)throws Exception{
		// Runs before startReward so the table is already set when the SDK starts.
		setAllResouces();
		// The fifth argument is always false here; autoNotifier is not passed through but applied
		// by the call below.
		MetapsFactory.startReward(activity, receiver, endUserId, scenario, false, sleepTerm);
		if(autoNotifier){
			// Called only after startReward returns, and skipped entirely when autoNotifier is
			// false.
			MetapsFactory.confirmOfferResultAll();
		}
	}

}
