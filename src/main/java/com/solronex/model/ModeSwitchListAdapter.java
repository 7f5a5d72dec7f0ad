/*
 * Builds a single-choice mode list for the timed-switch screen: four fixed system modes followed
 * by every saved user mode. Each row shows a name and a radio image, and only the row whose
 * position equals the constructor's selected index gets the selected drawable.
 */
package com.solronex.model;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solronex.R;
import com.solronex.data.SettingProvide;

/**
 * 时间切换模式显示列表
 * 
 */
public class ModeSwitchListAdapter extends BaseAdapter {

	private String inflater = Context.LAYOUT_INFLATER_SERVICE;	// 获取layoutInflater方式
	private TextView modeNameTv;
	private ImageView modeRadioImg;
	private Context context;
	private Resources res;
	private String modeName = null;
	private LayoutInflater layoutInflater;
	private int selectedMode = 0;
	private int myModeNum = 0;

	/**
	 * 构造函数
	 * @param context
	 * @param selected
	 * 			用于处理选中状态
	 */
	public ModeSwitchListAdapter(Context context, int selected) {
		this.context = context;
		this.res = context.getResources();
	    this.layoutInflater = (LayoutInflater)context.getSystemService(inflater);
		this.selectedMode = selected;
		// The count is read once, so modes added or deleted later are not shown until a new
		// adapter is built.
		this.myModeNum = SettingProvide.getInstance(context).getMyModeNum();
	}

	public int getCount() {
		// 4个系统模式加上我的模式数量
		return myModeNum + 4;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回条目视图内容
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout layout = null;
		layout = (RelativeLayout) layoutInflater.inflate(R.layout.mode_switch_listitem, null);

        modeNameTv = (TextView) layout.findViewById(R.id.mode_switch_item_name);
        modeRadioImg = (ImageView) layout.findViewById(R.id.mode_switch_item_radio);

		//已选模式则单选按钮为选中状态
		if (position == selectedMode) {
			// The selection is compared with the raw list position, so user mode n is selected by
			// passing n + 3.
			modeRadioImg.setBackgroundDrawable(res.getDrawable(R.drawable.mode_sel_item_radio_sel));
		}

		// Rows 0 to 3 take resource names. Any later row reads the stored name of user mode
		// position - 3, so row 4 shows mode 1.
		if (0 == position) {
			modeName = res.getString(R.string.mode_name_ordinary);
		} else if (1 == position) {
			modeName = res.getString(R.string.mode_name_standby);
		} else if (2 == position) {
			modeName = res.getString(R.string.mode_name_nighttime);
		} else if (3 == position) {
			modeName = res.getString(R.string.mode_name_offnet);
		} else {
			// 获取我的模式保存的名称
			modeName = SettingProvide.getInstance(context).getModeName(position-3);
			
		}
		modeNameTv.setText(modeName);
		return layout;
	}

}
